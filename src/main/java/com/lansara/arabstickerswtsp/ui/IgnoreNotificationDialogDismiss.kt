package com.lansara.arabstickerswtsp.ui

// The permission dialog closes only through its buttons.
internal object IgnoreNotificationDialogDismiss : () -> Unit {
    override fun invoke() {
    }
}
