package com.lansara.arabstickerswtsp.ui

// The permission dialog closes only through its buttons.
internal object MainScreenFeatureThatRequiresNotificationPermissionClosure : () -> Unit {
    override fun invoke() {
    }
}
