/*
 * Handles a sticker pack tap as a (UiState) -> Unit callback by updating the view model, then
 * navigating to STICKER_INNER.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.navigation.NavController
import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import com.lansara.arabstickerswtsp.viewmodels.UiState

internal class OpenStickerPackAction(
    private val mainViewModel: MainViewModel,
    private val navController: NavController
) : (UiState) -> Unit {
    override fun invoke(uiState: UiState) {
        // This runs before navigate, so the view model gets the click before the route change is
        // requested.
        mainViewModel.onPackClicked(uiState)
        navController.navigate("STICKER_INNER")
    }

}
