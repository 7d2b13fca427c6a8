/*
 * Sets the shared userInteract flag, which MainScreenLoadEffect checks before asking for a review,
 * then forwards the state.
 */
package com.lansara.arabstickerswtsp.ui

import com.lansara.arabstickerswtsp.viewmodels.UiState

internal class AddPackClickAction(
    private val onAddPackClicked: (UiState) -> Unit, private val uiState: UiState
) : () -> Unit {
    override fun invoke() {
        userInteract = true
        onAddPackClicked(uiState)
    }

}
