/*
 * States of the random screen: loading, or showing a wrapped UiState.
 */
package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.viewmodels

import com.lansara.arabstickerswtsp.viewmodels.UiState

sealed class RandomUiState {
    class Loading : RandomUiState()
    class Random(val state: UiState) : RandomUiState()
}
