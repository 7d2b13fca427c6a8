/*
 * Feeds the editor's interstitial ad flow into an InterstitialAdCollector bound to this activity
 * and view model, for as long as the launching coroutine runs.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity

import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

import kotlinx.coroutines.CoroutineScope

internal class EditorInterstitialAdEffect(
    private val editorViewModel: EditorViewModel,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        editorViewModel.interstitialAdFlow.collect(InterstitialAdCollector(activity, editorViewModel))
    }
}
