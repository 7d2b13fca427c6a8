package com.lansara.arabstickerswtsp.ui

// The exit dialog closes only through its buttons.
internal object MainScreenExitAppConfirmationClosure2 : () -> Unit {
    override fun invoke() {
    }
}
