/*
 * Confirm handler: hides the dialog first, then runs the confirmed callback.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState

internal class ConfirmDialogAction(
    private val visible: MutableState<Boolean>,
    private val onConfirmed: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        visible.value = false
        onConfirmed()
    }
}
