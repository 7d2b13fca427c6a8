/*
 * Flow collector that shows each emitted interstitial over the given activity and tells
 * RandomViewModel when the user dismisses it.
 */
package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.ui

import android.app.Activity
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.viewmodels.RandomViewModel
import com.lansara.arabstickerswtsp.ui.showInterstital
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.flow.FlowCollector

internal class RandomInterstitialAdCollector(
  private val activity: Activity,
  private val viewmodel: RandomViewModel,
) : FlowCollector<InterstitialAd> {
  override suspend fun emit(value: InterstitialAd) {
    showInterstital(
      activity,
      value,
      {viewmodel.onInterstitialAdDismissed()},
    )

  }
}
