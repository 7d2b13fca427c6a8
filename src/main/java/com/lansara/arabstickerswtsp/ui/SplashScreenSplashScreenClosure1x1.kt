package com.lansara.arabstickerswtsp.ui

import android.app.Activity
import com.lansara.arabstickerswtsp.viewmodels.SplashViewModel
import kotlinx.coroutines.CoroutineScope

internal class SplashScreenSplashScreenClosure1x1(
    private val splashViewModel: SplashViewModel,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        splashViewModel.appOpenAdFlow.collect { ad ->
            showAppOpenAd(activity, splashViewModel, ad)
        }
    }
}
