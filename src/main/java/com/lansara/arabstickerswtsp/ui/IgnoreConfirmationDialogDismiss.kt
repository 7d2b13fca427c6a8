/*
 * Dismiss callback for the confirmation dialog that changes nothing.
 */
package com.lansara.arabstickerswtsp.ui

internal object IgnoreConfirmationDialogDismiss : () -> Unit {
    override fun invoke() {
        // No action needed.
    }
}
