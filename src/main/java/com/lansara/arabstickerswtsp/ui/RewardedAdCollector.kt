/*
 * Shows each rewarded ad the flow emits on the given activity, and passes a new callback that
 * sends the reward result to the editor view model.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity

import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel
import com.google.android.gms.ads.rewarded.RewardedAd

import kotlinx.coroutines.flow.FlowCollector

internal class RewardedAdCollector(
    private val activity: Activity,
    private val editorViewModel: EditorViewModel,
) : FlowCollector<RewardedAd> {
    override suspend fun emit(ad: RewardedAd) {
        showRewardedAd(activity, ad, RewardedAdRewardCallback(editorViewModel))
    }
}
