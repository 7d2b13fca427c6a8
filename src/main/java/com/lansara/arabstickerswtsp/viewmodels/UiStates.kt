package com.lansara.arabstickerswtsp.viewmodels

import androidx.compose.runtime.MutableState
import com.lansara.arabstickerswtsp.models.PackPreview

/** A pack of a list with the state of its add button. */
class UiState(
    val packPreview: PackPreview,
    val stickerUiState: MutableState<StickerUiState>
)

sealed class StickerUiState {
    object Idle : StickerUiState()
    object Loading : StickerUiState()
    class Downloading(val progress: Float) : StickerUiState()
    object AlreadyAdded : StickerUiState()
}

sealed class SplashUiState {
    object Loading : SplashUiState()
    object NoInternet : SplashUiState()
}

/** What the splash screen's consent and app-open ad steps tell the view model. */
interface SplashViewModelContract {
    fun consentState(consented: Boolean)
    fun userClosedAppOpenAd()
}
