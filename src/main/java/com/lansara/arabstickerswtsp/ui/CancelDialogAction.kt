/*
 * Cancel handler: hides the dialog, then runs the optional callback; a null callback only hides.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState

internal class CancelDialogAction(
    private val visible: MutableState<Boolean>,
    private val onCancel: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        visible.value = false
        onCancel?.let { it() }
    }
}
