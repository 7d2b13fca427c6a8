/*
 * Keeps at most one loaded ad of each full-screen kind. Each suspend getter returns the kept ad
 * when there is one. Otherwise it suspends until the SDK's load callback resumes it with the ad,
 * or with null on failure, and keeps that result, so a null leads the next call to load again.
 * After showing an ad, callers clear the matching field so the next request loads a new one.
 */
package com.lansara.arabstickerswtsp.repo

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Loads the full-screen ads and keeps one of each kind until it is shown; each getter answers the
 * kept ad or loads a new one, and null when none could be loaded.
 */
class AdsRepository {

    companion object {
        /** Test ad units are used while the app is not published. */
        fun isTest() = true

        private const val APP_OPEN_TEST = "ca-app-pub-3940256099942544/9257395921"
        private const val INTERSTITIAL_TEST = "ca-app-pub-3940256099942544/1033173712"
        private const val REWARDED_TEST = "ca-app-pub-3940256099942544/5224354917"
    }

    private var appOpenAd: AppOpenAd? = null
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null

    fun initMobileAdsSdk(context: Context) {
        // The completion listener is empty, so nothing waits for initialization before ads are
        // loaded.
        MobileAds.initialize(context) {}
    }

    suspend fun getAppOpenAd(context: Context): AppOpenAd? {
        appOpenAd?.let { return it }
        // A load failure resumes with null instead of an exception. If the caller is cancelled
        // first, CancellationException is thrown and the field keeps its old value.
        appOpenAd = suspendCancellableCoroutine { cont ->
            AppOpenAd.load(context, APP_OPEN_TEST, AdRequest.Builder().build(),
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) = cont.resume(ad)
                    override fun onAdFailedToLoad(error: LoadAdError) = cont.resume(null)
                })
        }
        return appOpenAd
    }

    suspend fun getInterstitialAd(context: Context): InterstitialAd? {
        interstitialAd?.let { return it }
        // Same pattern as the app-open getter: null on failure, and the result is kept for the
        // next call.
        interstitialAd = suspendCancellableCoroutine { cont ->
            InterstitialAd.load(context, INTERSTITIAL_TEST, AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) = cont.resume(ad)
                    override fun onAdFailedToLoad(error: LoadAdError) = cont.resume(null)
                })
        }
        return interstitialAd
    }

    suspend fun getRewardedAd(context: Context): RewardedAd? {
        rewardedAd?.let { return it }
        // Same pattern again: a failed load stores null, so the next call loads anew.
        rewardedAd = suspendCancellableCoroutine { cont ->
            RewardedAd.load(context, REWARDED_TEST, AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) = cont.resume(ad)
                    override fun onAdFailedToLoad(error: LoadAdError) = cont.resume(null)
                })
        }
        return rewardedAd
    }

    /** A shown ad can't be shown again: the next get loads a new one. */
    fun clearAppOpenAdInstance(context: Context) {
        appOpenAd = null
    }

    /**
     * Only resets the field; the context is not used.
     */
    fun clearInterstitalAdInstance(context: Context) {
        interstitialAd = null
    }

    fun clearRewardedAdInstance(context: Context) {
        rewardedAd = null
    }
}
