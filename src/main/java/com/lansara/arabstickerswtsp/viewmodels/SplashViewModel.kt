/*
 * Runs the splash screen's startup sequence and reports each outcome to the screen through shared
 * flows. launch stores the starting intent, emits a view intent if its extras ask to open a link
 * or a store page, then checks premium status. Premium users go straight to the sticker config
 * fetch, while others get a consent request whose answer arrives through consentState. A
 * successful fetch turns the stored intent's extras into a navigation route on next, and a failed
 * one emits NoInternet. launch must run first, because every fetch reads the stored intent.
 */
package com.lansara.arabstickerswtsp.viewmodels

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lansara.arabstickerswtsp.App
import com.lansara.arabstickerswtsp.repo.AdsRepository
import com.lansara.arabstickerswtsp.repo.PurchaseRepository
import com.lansara.arabstickerswtsp.repo.StickerRepository
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SplashViewModel(
    var app: App,
    private var purchaseRepository: PurchaseRepository,
    private var adsRepository: AdsRepository,
    private var stickerRepository: StickerRepository
) : AndroidViewModel(app), SplashViewModelContract {
    private val TAG = "SplashViewModel"

    /**
     * Set only by launch and read by fetchStickers, so a fetch before launch throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initIntent: Intent

    /**
     * These shared flows have no replay, so a value emitted while the screen is not collecting is
     * lost.
     */
    private val _appOpenAdFlow = MutableSharedFlow<AppOpenAd?>()
    val appOpenAdFlow: Flow<AppOpenAd?>
        get() = _appOpenAdFlow
    private val _consentFlow = MutableSharedFlow<Unit>()
    val consentFlow: Flow<Unit> = _consentFlow

    private val _next = MutableSharedFlow<String?>()
    val next: Flow<String?> = _next

    private val _intentHandle = MutableSharedFlow<Intent>()
    val intentHandle: Flow<Intent> = _intentHandle


    private val _splashUiState = MutableSharedFlow<SplashUiState>()
    val uiState: Flow<SplashUiState> = _splashUiState

    /**
     * Flipped once through getAndSet, so repeated consent callbacks load the ads SDK and ads at
     * most once per view model.
     */
    val isConsented = AtomicBoolean(false)


    fun launch(intent: Intent) {
        Log.d(TAG, "launch: 1")
        this.initIntent = intent
        // The external intent is emitted on its own coroutine, and the premium check below starts
        // whether or not one was found.
        val externIntent = handelExternalIntent(initIntent)
        if (externIntent != null) {
            viewModelScope.launch {
                Log.d(TAG, "launch: 2")
                _intentHandle.emit(externIntent)
            }
        }
        Log.d(TAG, "launch: 3")
        checkUserPremium()
    }

    private fun checkUserPremium() {
        viewModelScope.launch {
            Log.d(TAG, "launch: 4")
            val isUserPremium = purchaseRepository.isUserPremium()

            if (isUserPremium) {
                Log.d(TAG, "launch: 5")
                fetchStickers()
            } else {
                Log.d(TAG, "launch: 6")
                _consentFlow.emit(Unit)
            }
        }
    }

    /**
     * Maps extras to a route string. For example, type "open_category" with category_id "12" gives
     * "CATEGORY_INNER/12". Type "editor" with editor_category_id "5" gives
     * "EDITOR_PACK?id=new&editor_category_id=5". Missing extras, type or id, or any other type,
     * give "MAIN".
     */
    private fun handleInternalIntent(intent: Intent): String {
        if (intent.extras != null) {
            val bundle = intent.extras!!
            val type = bundle.getString("type", null)
            if (type != null) {
                when (type) {
                    "open_category" -> {
                        val categoryId = bundle.getString("category_id", null)
                        if (categoryId == null) return "MAIN"
                        return "CATEGORY_INNER/$categoryId"
                    }

                    "editor" -> {
                        val categoryId = bundle.getString("editor_category_id", null)
                        if (categoryId == null) return "MAIN"
                        return "EDITOR_PACK?id=new&editor_category_id=$categoryId"
                    }
                }
            }
        }
        return "MAIN"
    }

    /**
     * Returns null when there are no extras, no type, or a type other than "link" or "app", so
     * only those two types produce an intent to emit.
     */
    private fun handelExternalIntent(intent: Intent): Intent? {
        if (intent.extras == null) {
            return null
        }
        val bundle = intent.extras!!
        val type = bundle.getString("type", null) ?: return null

        when (type) {
            "link" -> {
                val url = bundle.getString("link", null)
                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                return viewIntent
            }

            "app" -> {
                val appPackage = bundle.getString("app", null)

                try {
                    val viewIntent = Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=$appPackage"
                        )
                    )
                    // no store app to open the page: the web page instead
                    viewIntent.resolveActivity(app.packageManager) ?: throw ActivityNotFoundException()
                    return viewIntent
                } catch (e: ActivityNotFoundException) {
                    val viewIntent = Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=$appPackage"
                        )
                    )
                    return viewIntent
                }
            }

            else -> {
                return null
            }
        }
    }


    /**
     * Called by the consent step. Consent starts ad loading without fetching stickers here, and
     * refusal fetches stickers at once with no ads.
     */
    override fun consentState(consented: Boolean) {
        if (consented) {
            Log.d(TAG, "launch: 7")
            if (!isConsented.getAndSet(true)) {
                viewModelScope.launch {
                    Log.d(TAG, "launch: 8")
                    adsRepository.initMobileAdsSdk(app)
                    val ad = adsRepository.getAppOpenAd(app)
                    // The app-open ad is emitted before the rewarded and interstitial requests, so
                    // the screen can show it without waiting for those.
                    _appOpenAdFlow.emit(ad)
                    adsRepository.getRewardedAd(app)
                    adsRepository.getInterstitialAd(app)
                }
            }
        } else {
            Log.d(TAG, "launch: 9")
            fetchStickers()
        }
    }

    /**
     * Loading is emitted first, so the screen leaves the NoInternet state before the retry's
     * result arrives.
     */
    fun onNoInternetClicked() {
        viewModelScope.launch {
            _splashUiState.emit(SplashUiState.Loading)
            fetchStickers()
        }
    }

    private fun fetchStickers() {
        Log.d(TAG, "launch: 10")
        // Runs on the IO dispatcher with forceReload, and a null config is the only case treated
        // as no internet.
        viewModelScope.launch(Dispatchers.IO) {
            stickerRepository.fetchConfig(forceReload = true).let { config ->
                if (config == null) {
                    Log.d(TAG, "launch: 11")
                    _splashUiState.emit(SplashUiState.NoInternet)
                } else {
                    Log.d(TAG, "launch: 12")
                    handleInternalIntent(initIntent).let {
                        // "MAIN" becomes null, so collectors read null as staying on the main
                        // screen and any other value as a route to open.
                        val nextRoute = if (it == "MAIN") null else it
                        _next.emit(nextRoute)
                    }
                }
            }
        }


    }

    /**
     * Clearing the ad runs in its own coroutine, and the fetch starts without waiting for it to
     * finish.
     */
    override fun userClosedAppOpenAd() {
        viewModelScope.launch {
            adsRepository.clearAppOpenAdInstance(app.applicationContext)
        }
        fetchStickers()
    }

    /**
     * Factory for [SplashViewModel] that takes its repositories
     * as dependencies
     */
    companion object {
        /**
         * Builds the view model from the App's container repositories. The cast assumes the
         * application object is an App.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY) as App
                SplashViewModel(
                    application,
                    application.container.purchaseRepository,
                    application.container.adsRepository,
                    application.container.stickersRepository,
                )
            }
        }
    }
}
