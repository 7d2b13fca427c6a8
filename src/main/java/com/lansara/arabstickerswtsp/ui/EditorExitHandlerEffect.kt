/*
 * Hands each value of the editor's changesMade flow to an ExitHandlerCollector, which acts on the
 * shared exit handler and confirmation-dialog state.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState

import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

import kotlinx.coroutines.CoroutineScope

internal class EditorExitHandlerEffect(
    private val editorViewModel: EditorViewModel,
    private val handleExit: MutableState<(() -> Unit)?>,
    private val showingConfirmation: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        editorViewModel.changesMade.collect(ExitHandlerCollector(handleExit, showingConfirmation))
    }
}
