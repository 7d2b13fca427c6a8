/*
 * Adapts the view model's add-sticker handler into a (UiState) -> Unit function object, passing
 * each call's state through unchanged.
 */
package com.lansara.arabstickerswtsp.ui

import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import com.lansara.arabstickerswtsp.viewmodels.UiState

internal class AddStickerAction(private val mainViewModel: MainViewModel) : (UiState) -> Unit {
    override fun invoke(uiState: UiState) {
        mainViewModel.onAddStickerButtonClicked(uiState)
    }

}
