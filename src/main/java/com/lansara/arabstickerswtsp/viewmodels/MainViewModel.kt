/*
 * Holds the pack lists and the pack on view for the browsing screens, and runs the add-to-WhatsApp
 * flow. loadStickers fills uiStateList once, and category lists are filtered from it, so a
 * category shares the main list's UiState objects and button states. onAddStickerButtonClicked
 * downloads a pack while updating its button, then emits the intent with an optional interstitial;
 * onWhatsappResult sets the button once the activity reports back. Purchase details and review
 * prompts are requested here and reach the screen through shared flows.
 */
package com.lansara.arabstickerswtsp.viewmodels

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.lansara.arabstickerswtsp.App
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.models.RandomPackPreview
import com.lansara.arabstickerswtsp.models.raw.Slider
import com.lansara.arabstickerswtsp.provider.MainStickerContentProvider
import com.lansara.arabstickerswtsp.provider.RandomStickerContentProvider
import com.lansara.arabstickerswtsp.utils.Constants
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The main list, a category's list and the pack on view, shared by the screens that show packs;
 * adds a pack to WhatsApp: downloads it, then hands MainActivity the intent (with an interstitial
 * ad first for unpaid users).
 */
class MainViewModel(private val app: App) : AndroidViewModel(app) {

    private val container = app.container

    val sliderList = mutableStateListOf<Slider>()
    val uiStateList = mutableStateListOf<UiState>()
    val filteredCategoryStickerList = mutableStateListOf<UiState>()
    val currentlyViewingPack: MutableState<UiState?> = mutableStateOf(null)
    val shouldShowPermission = mutableStateOf(true)

    private val _productDetails = MutableSharedFlow<ProductDetails>()
    val productDetails: Flow<ProductDetails> = _productDetails

    private val _addToWhatsapp = MutableSharedFlow<Pair<Intent, InterstitialAd?>>()
    val addToWhatsapp: Flow<Pair<Intent, InterstitialAd?>> = _addToWhatsapp

    private val _review = MutableSharedFlow<Pair<ReviewManager, ReviewInfo>>()
    val review: Flow<Pair<ReviewManager, ReviewInfo>> = _review

    /** The pack whose intent is with WhatsApp, until its result. */
    private var pendingPack: UiState? = null

    fun isUserPremium(): Boolean = container.sharedPreferencesManager.isSubscribed

    fun loadSlider() {
        sliderList.clear()
        // A null slider list from the repository is shown as an empty one.
        sliderList.addAll(container.sliderRepository.getSliders() ?: emptyList())
    }

    fun loadStickers() {
        // Returns early once the list is filled, so repeated calls keep existing button states
        // instead of resetting downloads in progress.
        if (uiStateList.isNotEmpty()) return
        val repository = container.stickersRepository
        uiStateList.addAll(repository.getPackPreviewList().map {
            // A pack the repository already reports as added starts as AlreadyAdded, which the add
            // button ignores.
            UiState(it, mutableStateOf(if (repository.isAdded(it)) StickerUiState.AlreadyAdded else StickerUiState.Idle))
        })
    }

    fun loadStickersByCategory(categoryId: Int) {
        // The main list is loaded first, so a category opened before the main list still has packs
        // to filter.
        loadStickers()
        filteredCategoryStickerList.clear()
        // The filtered entries are the same UiState objects, so a download started from a category
        // also shows on the main list.
        filteredCategoryStickerList.addAll(uiStateList.filter { it.packPreview.categoryId == categoryId })
    }

    fun onDisposeCategory() {
        filteredCategoryStickerList.clear()
    }

    fun onPackClicked(uiState: UiState) {
        currentlyViewingPack.value = uiState
    }

    fun onAddStickerButtonClicked(uiState: UiState) {
        // Only Idle packs start a download, so a second tap while Loading or Downloading, or on an
        // added pack, does nothing.
        if (uiState.stickerUiState.value != StickerUiState.Idle) return
        val pack = uiState.packPreview
        viewModelScope.launch {
            uiState.stickerUiState.value = StickerUiState.Loading
            val authority = try {
                if (pack is RandomPackPreview) {
                    val random = container.randomRepository
                    random.saveTrayImage(app, pack)
                    for (index in pack.stickerList.indices) {
                        random.fetchSticker(pack, index)
                        // Progress rises by one over the sticker count per sticker; for example, 5
                        // stickers give 0.2, then 0.4, up to 1.0 after the last fetch.
                        uiState.stickerUiState.value = StickerUiState.Downloading((index + 1f) / pack.stickerList.size)
                    }
                    random.addNewPack(pack)
                    container.firebaseAnalyticsHelper.logEventRandom()
                    RandomStickerContentProvider.AUTHORITY
                } else {
                    // The callback's Float progress goes straight into Downloading.
                    container.stickersRepository.downloadPack(pack) {
                        uiState.stickerUiState.value = StickerUiState.Downloading(it)
                    }
                    container.firebaseAnalyticsHelper.logEventPack(pack.name)
                    MainStickerContentProvider.AUTHORITY
                }
            } catch (e: Exception) {
                // Any failure puts the button back to Idle, and no intent is emitted.
                uiState.stickerUiState.value = StickerUiState.Idle
                return@launch
            }
            // Reached only after a successful download, before WhatsApp answers.
            container.sharedPreferencesManager.addPack()
            val intent = Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK")
                .putExtra(Constants.EXTRA_STICKER_PACK_ID, pack.identifier)
                .putExtra(Constants.EXTRA_STICKER_PACK_AUTHORITY, authority)
                .putExtra(Constants.EXTRA_STICKER_PACK_NAME, pack.name)
            // Subscribers get no ad; for other users the ad can still be null when none is loaded.
            val ad = if (isUserPremium()) null else container.adsRepository.getInterstitialAd(app)
            // Remembered so onWhatsappResult knows which button to update; a second add before the
            // result replaces it.
            pendingPack = uiState
            _addToWhatsapp.emit(intent to ad)
        }
    }

    fun onInterstitialAdDismissed() {
        container.adsRepository.clearInterstitalAdInstance(app)
    }

    /** WhatsApp's answer to the add intent, or RESULT_CANCELED when no app took it. */
    fun onWhatsappResult(resultCode: Int) {
        // On RESULT_OK the pack is recorded as added and shown as AlreadyAdded; any other code
        // puts it back to Idle so the user can retry. A result with no pending pack changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) pendingPack?.let { container.sharedPreferencesManager.setPackAdded(it.packPreview.identifier) }
        pendingPack?.stickerUiState?.value =
            if (resultCode == Activity.RESULT_OK) StickerUiState.AlreadyAdded else StickerUiState.Idle
        pendingPack = null
    }

    /** Asks the store for the "no ads" subscription; its details start the purchase. */
    fun onRemoveAdsClicked() {
        viewModelScope.launch {
            // Stops without a message when the billing connection fails.
            if (!container.purchaseRepository.connect()) return@launch
            val params = QueryProductDetailsParams.newBuilder().setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(Constants.SUB_ITEM)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            ).build()
            container.billingClient.queryProductDetailsAsync(params) { _, list ->
                list.firstOrNull()?.let { viewModelScope.launch { _productDetails.emit(it) } }
            }
        }
    }

    /** After the user added a pack, asks once for a review. */
    fun checkUserReview() {
        val preferences = container.sharedPreferencesManager
        // No prompt once hasShown is set or while getCount is 0; hasShown is set only after the
        // review flow request succeeds.
        if (preferences.hasShown() || preferences.getCount() == 0) return
        val manager = ReviewManagerFactory.create(app)
        manager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                preferences.setHasShown()
                viewModelScope.launch { _review.emit(manager to task.result) }
            }
        }
    }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                MainViewModel(get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY) as App)
            }
        }
    }
}
