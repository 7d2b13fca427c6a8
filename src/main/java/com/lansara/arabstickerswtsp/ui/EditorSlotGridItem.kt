/*
 * Renders the editor slot at an index of a lazy grid. Delete is wired to the shared
 * deleteImageRequest state and slot clicks to navigation.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController

import com.lansara.arabstickerswtsp.viewmodels.EditorSlotUiState
import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

class EditorSlotGridItem(
    private val editorViewModel: EditorViewModel,
    private val editorSlotUiState: SnapshotStateList<EditorSlotUiState>,
    private val deleteImageRequest: MutableState<EditorSlotUiState?>,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // A tap goes to the EDITOR route when the item reports isEditor true, otherwise to
        // EDITOR_SELECTOR; that lambda is not remembered.
        EditorStickerItem(
            editorViewModel = editorViewModel,
            editorSlotUiState = editorSlotUiState[index],
            onDeleteRequested = remember(deleteImageRequest, editorSlotUiState, index) {{
                // The slot is read from the list at click time, not when the lambda is made. The
                // lambda is remembered per request state, list and index.
                deleteImageRequest.value = editorSlotUiState[index]
            }},
            onSlotClick = { isEditor ->
                if (isEditor) navController.navigate("EDITOR")
                else navController.navigate("EDITOR_SELECTOR")
            }
        )
    }
}
