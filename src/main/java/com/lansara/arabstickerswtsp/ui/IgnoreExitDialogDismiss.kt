package com.lansara.arabstickerswtsp.ui

// The exit dialog closes only through its buttons.
internal object IgnoreExitDialogDismiss : () -> Unit {
    override fun invoke() {
    }
}
