/*
 * Builds a medium-rectangle AdView for the given Context, chooses its ad unit ID from one of two
 * string resources, and starts loading an ad before the view is returned.
 */
package com.lansara.arabstickerswtsp.ui

import android.content.Context
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.repo.AdsRepository
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

internal object AdViewFactory : Function1<Context, AdView> {
    override fun invoke(context: Context): AdView {
        return AdView(context).apply {
            setAdSize(AdSize.MEDIUM_RECTANGLE)
            // The test banner resource is used only when AdsRepository.isTest() returns true.
            val adUnitId = if (AdsRepository.isTest()) {
                context.getString(R.string.testBanner)
            } else {
                context.getString(R.string.squarebanner)
            }
            setAdUnitId(adUnitId)
            loadAd(AdRequest.Builder().build())
        }
    }
}
