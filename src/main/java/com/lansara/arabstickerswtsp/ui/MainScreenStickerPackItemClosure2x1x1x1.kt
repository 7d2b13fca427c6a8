package com.lansara.arabstickerswtsp.ui

import com.lansara.arabstickerswtsp.viewmodels.UiState

internal class MainScreenStickerPackItemClosure2x1x1x1(
    private val onAddPackClicked: (UiState) -> Unit, private val uiState: UiState
) : () -> Unit {
    override fun invoke() {
        userInteract = true
        onAddPackClicked(uiState)
    }

}
