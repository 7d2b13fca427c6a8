/*
 * Drives the random-pack screen: it builds a throwaway pack of stickers drawn at random from the
 * repository's non-animated packs and exposes it through Compose state, which moves from Loading
 * to Random. A pack is built once at construction and again on each random click. Each launch
 * bumps a persisted counter that gates interstitial ads, which are delivered to the UI through
 * shared flows. The ad must then be cleared through onInterstitialAdDismissed.
 */
package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.viewmodels

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.lansara.arabstickerswtsp.App
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.models.RandomPackPreview
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.repo.RandomRepository
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.utils.RandomPackNameGenerator
import com.lansara.arabstickerswtsp.firebase.FirebaseAnalyticsHelper
import com.lansara.arabstickerswtsp.repo.AdsRepository
import com.lansara.arabstickerswtsp.repo.StickerRepository
import com.lansara.arabstickerswtsp.utils.SharedPreferenceManager
import com.lansara.arabstickerswtsp.viewmodels.StickerUiState
import com.lansara.arabstickerswtsp.viewmodels.UiState
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class RandomViewModel(
    val app: App,
    val stickerRepository : StickerRepository,
    val randomRepository : RandomRepository,
    val adsRepository: AdsRepository,
    val sharedPreferenceManager: SharedPreferenceManager
) : AndroidViewModel(app)  {


    companion object {

        /**
         * Pulls the App from the creation extras and wires the view model from that App's
         * container, so screens must obtain it through this factory.
         */
        val factory : ViewModelProvider.Factory = viewModelFactory {

            initializer {
                val application = get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY) as App
                val stickersRepository = application.container.stickersRepository
                val randomRepository = application.container.randomRepository
                val adsRepository = application.container.adsRepository
                val sharedPreferencesManager = application.container.sharedPreferencesManager
                RandomViewModel(app = application, stickerRepository =  stickersRepository, randomRepository = randomRepository, adsRepository = adsRepository, sharedPreferenceManager = sharedPreferencesManager)
            }
        }
    }

    /**
     * Starts in Loading so the UI has a state before the first coroutine-built pack arrives.
     */
    private val _uiState : MutableState<RandomUiState> = mutableStateOf(RandomUiState.Loading())
    /**
     * These shared flows have no replay or buffer, so an emission reaches only collectors already
     * active when it is sent.
     */
    private val _interstitalAdFlow = MutableSharedFlow<InterstitialAd>()
    private val _rewardedAdFlow = MutableSharedFlow<RewardedAd>()
    val uiState : State<RandomUiState>
        get() = _uiState

    val interstitialAdFlow : Flow<InterstitialAd>
        get() = _interstitalAdFlow

    val rewardedAdFlow : Flow<RewardedAd>
        get() = _rewardedAdFlow

    private var randomPackPreview: RandomPackPreview? = null

    /**
     * Starts the first pack load as soon as the view model exists, so the screen needs no explicit
     * first request.
     */
    init {
        getRandomStickers()
    }

    /**
     * For example, with the counter at 3 this call stores 4, and 4 > 3 requests an ad. The counter
     * is reset only when an ad actually arrives, so a failed load retries on the next launch.
     */
    fun onLaunched(){
        Log.d("onLaunched", "onLaunched: ${sharedPreferenceManager.randclick}")
        sharedPreferenceManager.randclick = sharedPreferenceManager.randclick+1
        // after more than 3 launches, show an interstitial ad and reset the counter
        if (sharedPreferenceManager.randclick > 3){
           viewModelScope.launch {

               val ad = adsRepository.getInterstitialAd(app)
               if (ad != null){
                   _interstitalAdFlow.emit(ad)
                   sharedPreferenceManager.randclick = 0
               }
           }
       }
    }
    /**
     * Clearing the cached instance once it is dismissed keeps the same interstitial from being
     * emitted again.
     */
    fun onInterstitialAdDismissed() {
        viewModelScope.launch {
            adsRepository.clearInterstitalAdInstance(app)

        }
    }
    fun onRandomClicked() {
        FirebaseAnalyticsHelper(app).logEventRandomClick()
        getRandomStickers()
    }
    /**
     * Sets Loading, then in a coroutine fills a new pack with count stickers and publishes it as
     * Random after a fixed delay.
     */
    private fun getRandomStickers(count : Int = 15){
        _uiState.value = RandomUiState.Loading()

        viewModelScope.launch {
            val name = "random-" + RandomPackNameGenerator.getAlphaNumericString()
            val isAnimatedList = mutableListOf<Boolean>()
            val randomPack = RandomPackPreview(
                id = name,
                name = name,
                isAnimatedList = isAnimatedList
            )
            val packPreviewList = stickerRepository.getPackPreviewList()

            // Animated source packs are dropped, so the random pack is drawn from static packs
            // only.
            val packPreviewListWithoutAnimated = packPreviewList.filter {
                !it.isAnimated
            }

            // get count random stickers , every time picking random pack and random sticker from that pack
            repeat(count) {
                // random() throws NoSuchElementException when the filtered list, or the chosen
                // pack's sticker list, is empty.
                val sourcePack = packPreviewListWithoutAnimated.random()
                val sticker = sourcePack.stickerList.random()
                if (sourcePack.isAnimated) {
                    randomPack.isAnimated = true
                    isAnimatedList.add(true)
                } else isAnimatedList.add(false)

                // Picks are independent, so the same sticker can appear more than once among the
                // count stickers.
                randomPack.addStickerLink(sticker)

            }

            // add a delay after assigning values to list
            delay(1500)
            // A new UiState with an Idle sticker state replaces the old one, so per-pack UI state
            // does not carry over between random packs.
            _uiState.value = RandomUiState.Random(
                state = UiState(
                    packPreview = randomPack,
                    mutableStateOf(StickerUiState.Idle)
                )
            )
            // set pack preview attribute to randomPack preview
            randomPackPreview = randomPack


        }
    }
}
