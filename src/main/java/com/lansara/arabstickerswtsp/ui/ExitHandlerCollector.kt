/*
 * Turns each emitted unsaved-changes flag into the exit handler kept in Compose state: true
 * installs an action that raises the confirmation flag, and false clears the handler to null.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

internal class ExitHandlerCollector(
    private val handleExit: MutableState<(() -> Unit)?>,
    private val showingConfirmation: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(changesMade: Boolean) {
        // With unsaved changes, leaving the pack shows a confirmation first
        handleExit.value = if (changesMade) {
            ShowConfirmationAction(showingConfirmation)
        } else {
            null
        }
    }
}
