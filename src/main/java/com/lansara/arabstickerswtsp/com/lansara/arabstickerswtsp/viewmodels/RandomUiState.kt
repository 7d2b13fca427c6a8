package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.viewmodels

import com.lansara.arabstickerswtsp.viewmodels.UiState

sealed class RandomUiState {
    class Loading : RandomUiState()
    class Random(uiState: UiState) : RandomUiState() {
        val state = uiState
    }
}
