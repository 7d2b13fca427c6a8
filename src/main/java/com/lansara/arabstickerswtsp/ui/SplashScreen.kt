/*
 * Shows a splash screen with a centered logo and either a progress spinner or a retry panel, and
 * supplies helpers for the app open ad and the consent flow. SplashScreen launches five coroutine
 * blocks, each built from the view model and the host activity or NavController, once when it
 * enters composition. showAppOpenAd and showConsent report their outcomes back to the view model
 * through userClosedAppOpenAd and consentState. The composable must be hosted where the local
 * context is an Activity.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.ui.theme.md_theme_dark_background
import com.lansara.arabstickerswtsp.viewmodels.SplashUiState
import com.lansara.arabstickerswtsp.viewmodels.SplashViewModel
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.launch

private const val TAG = "SplashScreen"

@Composable
fun SplashScreen(
    model: SplashViewModel = viewModel(
        factory = SplashViewModel.factory
    ),
    navController: NavController
) {
    val scope = rememberCoroutineScope()
    // Loading is the initial value, so the spinner shows until the flow emits its first state.
    val splashUiState by model.uiState.collectAsState(SplashUiState.Loading)
    // The cast fails unless the composable is hosted directly in an Activity context.
    val activity = LocalContext.current as Activity
    // The constant key runs this block only on first composition, not on recomposition. The
    // coroutines run concurrently in the remembered scope, so they are cancelled when SplashScreen
    // leaves composition.
    LaunchedEffect(key1 = true) {
        scope.launch(block = SplashAppOpenAdEffect(model, activity))
        scope.launch(block = SplashNavigationEffect(model, navController))
        scope.launch(block = SplashConsentEffect(model, activity))
        scope.launch(block = SplashIntentEffect(model, activity))
        scope.launch(block = SplashLaunchEffect(model, activity))
    }
    
    //UI Starts Here
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(R.drawable.logo_splash), modifier = Modifier
                .fillMaxWidth(0.7f)
                .align(Alignment.Center),
            contentDescription = stringResource(id = R.string.content_image_splash)
        )
        
        // Any state other than Loading shows the retry panel, not only an explicit offline state.
        if (splashUiState == SplashUiState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.BottomCenter),
                color = Color.White
            )
        }
        else {
            NoInternetView(modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomCenter), onRetryClick = {
                model.onNoInternetClicked()
            })
        }
    }
}

@Composable
fun NoInternetView(modifier: Modifier, onRetryClick : ()->Unit) {
    // The padding before the background leaves an outer bottom margin, and the padding after it
    // pads the text and button inside the dark panel.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
            .background(md_theme_dark_background)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.no_internet),
            color = Color.White,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
        )
        Button(onClick = { onRetryClick() }) {
            Text(text = stringResource(id = R.string.retry))
        }
    }
}


/**
 * Show App Open Ad
 */
fun showAppOpenAd(
    activity: Activity,
    splashViewModel: SplashViewModel,
    appOpenAd: AppOpenAd?
) {
    // A null ad calls userClosedAppOpenAd straight away, so the splash flow continues as if an ad
    // had been dismissed.
    if (appOpenAd != null) {
        appOpenAd.apply {
            // The callback is attached before show so the dismissal is reported to the view model.
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "onAdDismissedFullScreenContent: ")
                    splashViewModel.userClosedAppOpenAd()
                }
            }
        }.show(activity)
    }
    else {
        splashViewModel.userClosedAppOpenAd()
    }
}

/**
 * Consent Process
 */
fun showConsent(activity: Activity, splashViewModel: SplashViewModel) {
    // No test devices or debug geography are set, so the builder's default settings are used.
    val debugSettings = ConsentDebugSettings.Builder(activity)
        .build()
    val params = ConsentRequestParameters.Builder()
        .setConsentDebugSettings(debugSettings)
        .setTagForUnderAgeOfConsent(false)
        .build()
    val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
    // The update is asynchronous; on success the form is loaded and shown only if consent is still
    // required.
    consentInformation.requestConsentInfoUpdate(
        activity,
        params,
        {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->
                if (loadAndShowError != null) {
                    splashViewModel.consentState(false)
                }
                if (consentInformation.canRequestAds()) {
                    splashViewModel.consentState(true)
                }
            }
        },
        {
            // If the consent info update fails, the flow reports false.
            splashViewModel.consentState(false)
        })
    
    // This check runs immediately, before the asynchronous update returns, and uses consent stored
    // from an earlier session. As a result, consentState(true) can be reported here and again in
    // the form callback.
    if (consentInformation.canRequestAds()) {
        splashViewModel.consentState(true)
    }
}

/**
 * Starts the intent from the given activity, so callers pass in the activity instead of a separate
 * context.
 */
fun startActivity(activity: Activity, intent: Intent) {
    activity.startActivity(intent)
}
