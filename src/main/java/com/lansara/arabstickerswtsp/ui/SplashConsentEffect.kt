/*
 * Shows the consent form through showConsent each time consentFlow emits; the emitted value itself
 * is ignored.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity
import com.lansara.arabstickerswtsp.viewmodels.SplashViewModel
import kotlinx.coroutines.CoroutineScope

internal class SplashConsentEffect(
    private val splashViewModel: SplashViewModel,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        splashViewModel.consentFlow.collect {
            showConsent(activity, splashViewModel)
        }
    }
}
