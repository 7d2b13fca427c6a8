/*
 * Draws the user's pack at an index of a lazy list. The delete action goes through
 * SetDeletePackRequest, bound to the shared deletePackRequest state, and the item tap goes through
 * NavigateToEditorPack.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.lansara.arabstickerswtsp.models.PackPreview

// Item content of the user's pack list, one EditorPackItem per index
internal class EditorPackListItem(
    private val packs: SnapshotStateList<PackPreview>,
    private val deletePackRequest: MutableState<PackPreview?>,
    private val navHostController: NavHostController
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val packPreview = packs[index]
        // Remembered per deletePackRequest, so the same handler instance survives recompositions
        // while that state object stays the same.
        val onDeleteClick = remember(deletePackRequest) {
            SetDeletePackRequest(deletePackRequest = deletePackRequest)
        }
        // Unlike the delete handler, NavigateToEditorPack is built anew on every recomposition.
        EditorPackItem(
            packPreview,
            onDeleteClick,
            NavigateToEditorPack(
                navHostController = navHostController
            )
        )
    }
}
