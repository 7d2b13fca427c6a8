package com.lansara.arabstickerswtsp.ui

internal object EditorPackScreenAlertConfirmationDialogClosure : () -> Unit {
    override fun invoke() {
        // No action needed.
    }
}
