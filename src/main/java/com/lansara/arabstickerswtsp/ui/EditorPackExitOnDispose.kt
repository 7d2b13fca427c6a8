/*
 * Dispose result for the editor pack screen: when the effect leaves, it tells the view model the
 * pack was exited, then clears the shared exit handler.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

class EditorPackExitOnDispose(
    private val editorViewModel: EditorViewModel,
    private val handleExit: MutableState<(() -> Unit)?>,
) : DisposableEffectResult {
    override fun dispose() {
        editorViewModel.onPackExit()
        handleExit.value = null
    }
}
