/*
 * Shows each interstitial ad the flow emits on the given activity, and builds a new callback for
 * each ad that calls onInterstitialAdDismissed on the editor view model.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity

import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel
import com.google.android.gms.ads.interstitial.InterstitialAd

import kotlinx.coroutines.flow.FlowCollector

internal class InterstitialAdCollector(
    private val activity: Activity,
    private val editorViewModel: EditorViewModel,
) : FlowCollector<InterstitialAd> {
    override suspend fun emit(ad: InterstitialAd) {
        showInterstital(activity, ad, InterstitialDismissCallback(editorViewModel))
    }
}
