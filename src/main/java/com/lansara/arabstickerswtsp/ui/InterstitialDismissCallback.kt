/*
 * Wraps the editor view model as a no-argument function, so calling it forwards to
 * onInterstitialAdDismissed.
 */
package com.lansara.arabstickerswtsp.ui

import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

internal class InterstitialDismissCallback(
    private val editorViewModel: EditorViewModel,
) : () -> Unit {
    override fun invoke() {
        editorViewModel.onInterstitialAdDismissed()
    }
}
