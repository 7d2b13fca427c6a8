/*
 * Renders one row of a lazy pack list: invoking the object with a row index shows the shared
 * list's entry at that index as a StickerPackItem, with its tap wired to open the pack and its add
 * button to the view model's add flow.
 */
package com.lansara.arabstickerswtsp.ui

import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavController
import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import com.lansara.arabstickerswtsp.viewmodels.UiState

internal class StickerPackListItem(
    private val packs: SnapshotStateList<UiState>, private val mainViewModel: MainViewModel,
    private val navController: NavController,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope, index: Int
    ) {
        Log.d("MainScreen", "MainScreen: ${index}")
        // packs[index] throws when index is outside the list, so the index must come from a lazy
        // list sized by packs.
        StickerPackItem(
            uiState = packs[index],
            onPackClicked = OpenStickerPackAction(mainViewModel, navController),
            onAddPackClicked = AddStickerAction(mainViewModel)
        )

    }


}
