/*
 * Function object that sets the shared confirmation flag to true when invoked; it never sets it
 * back to false.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState

internal class ShowConfirmationAction(
    private val showingConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showingConfirmation.value = true
    }
}
