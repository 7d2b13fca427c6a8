/*
 * Drives the editing of one user sticker pack. It loads or creates an EditorPack, mirrors its
 * slots into Compose state, tracks the slot and template being edited, and writes finished
 * stickers into slots. Adding to WhatsApp first checks for a running add and for at least three
 * filled slots. Subscribers then go straight to addPack; other users go through a rewarded ad, or
 * through an interstitial when no rewarded ad is available. addPack stores the pack, deletes files
 * of removed slots and emits the serialized pack to the screen through a shared flow.
 */
package com.lansara.arabstickerswtsp.viewmodels

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.lansara.arabstickerswtsp.App
import com.lansara.arabstickerswtsp.models.editor.EditorCategory
import com.lansara.arabstickerswtsp.models.editor.EditorObject
import com.lansara.arabstickerswtsp.models.editor.EditorPack
import com.lansara.arabstickerswtsp.models.editor.EditorSlot
import com.lansara.arabstickerswtsp.models.serilized.StickerPackSerialized
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Whether an entry is empty or filled follows the slot's fileName at the moment refreshSlots built
 * it; the slot object itself is shared and mutable.
 */
sealed class EditorSlotUiState(val editorSlot: EditorSlot) {
    class EmptyEditorSlotUiState(editorSlot: EditorSlot) : EditorSlotUiState(editorSlot)
    class FilledEditorSlotUiState(editorSlot: EditorSlot) : EditorSlotUiState(editorSlot)
}

abstract class EditorSelectionState {
    object Loading : EditorSelectionState()
    class Success(val editorCategoryList: List<EditorCategory>) : EditorSelectionState()
}

enum class Messages { NOT_ENOUGH_STICKERS, NOT_REWARDED, DOWNLOADING, NO_INTERNET }

/**
 * One of the user's packs in the editor ([packId] "new" or null starts a new one): its slots, the
 * editor's templates, the sticker being made, and adding the pack to WhatsApp (after a rewarded ad
 * for unpaid users). Changes stay in memory until the pack is added; leaving drops them.
 */
class EditorViewModel(
    private val app: App,
    val packId: String?,
    editorCategoryId: String?
) : AndroidViewModel(app) {

    private val container = app.container
    private val editorRepository = container.editorRepository

    /**
     * A packId with no stored pack also falls back to a new pack, because the lookup's null goes
     * on to initEditorPack.
     */
    private val editorPack: EditorPack =
        packId?.let { editorRepository.getEditorPackById(it) } ?: editorRepository.initEditorPack()

    val editorSlotUiStateList = mutableStateListOf<EditorSlotUiState>()
    val selectedEditorCategory: MutableState<String?> = mutableStateOf(editorCategoryId)
    val editorSelectionCategory: MutableState<EditorSelectionState> = mutableStateOf(EditorSelectionState.Loading)
    val selectedEditorObject: MutableState<EditorObject?> = mutableStateOf(null)
    val isLoading = mutableStateOf(false)
    val isUserPremium: Boolean get() = container.sharedPreferencesManager.isSubscribed

    /**
     * Set by the press handlers; onPressOnSaveImage does nothing while it is null.
     */
    private var selectedSlot: EditorSlot? = null
    /** Files of deleted slots, kept for the stored pack until the changed pack is added. */
    private val deletedFiles = mutableListOf<String>()

    private val _messageFlow = MutableSharedFlow<Messages>()
    val messageFlow: Flow<Messages> = _messageFlow
    private val _interstitialAdFlow = MutableSharedFlow<InterstitialAd>()
    val interstitialAdFlow: Flow<InterstitialAd> = _interstitialAdFlow
    private val _rewardedAdFlow = MutableSharedFlow<RewardedAd>()
    val rewardedAdFlow: Flow<RewardedAd> = _rewardedAdFlow
    /**
     * A StateFlow keeps its latest value for new collectors, while the shared flows drop events
     * emitted when nothing is collecting.
     */
    private val _changesMade = MutableStateFlow(false)
    val changesMade: Flow<Boolean> = _changesMade
    private val _addToWtsp = MutableSharedFlow<StickerPackSerialized?>()
    val addToWtsp: Flow<StickerPackSerialized?> = _addToWtsp

    init {
        refreshSlots()
    }

    /**
     * Rebuilds every entry instead of patching one, so the empty or filled kind of a changed slot
     * is recomputed; callers run it after each slot change.
     */
    private fun refreshSlots() {
        editorSlotUiStateList.clear()
        editorPack.mEditorSlots.forEach {
            editorSlotUiStateList.add(
                if (it.fileName == null) EditorSlotUiState.EmptyEditorSlotUiState(it)
                else EditorSlotUiState.FilledEditorSlotUiState(it)
            )
        }
    }

    fun fetchEditorCategories() {
        viewModelScope.launch {
            editorSelectionCategory.value = EditorSelectionState.Success(editorRepository.getEditorCategories())
        }
    }

    fun onPressOnEmptySlot(editorSlot: EditorSlot) {
        selectedSlot = editorSlot
        selectedEditorObject.value = null
    }

    fun onPressOnEditSlot(editorSlot: EditorSlot) {
        selectedSlot = editorSlot
        selectedEditorObject.value = editorSlot.editorObject
    }

    fun onPressOnDeleteSlot(editorSlotUiState: EditorSlotUiState) {
        val slot = editorSlotUiState.editorSlot
        // The file name is kept instead of deleting the file now, because the stored pack may
        // still point at it until addPack runs.
        slot.fileName?.let { deletedFiles.add(it) }
        slot.fileName = null
        slot.editorObject = null
        refreshSlots()
        _changesMade.value = true
    }

    /** Saves the made sticker into the selected slot, then runs [then]. */
    fun onPressOnSaveImage(bitmap: Bitmap, text: String, then: () -> Unit) {
        val slot = selectedSlot ?: return
        val editorObject = selectedEditorObject.value ?: return
        viewModelScope.launch {
            // The slot's position is passed to saveEditorImage together with the pack id; for
            // example, the third slot gives 2.
            val index = editorPack.mEditorSlots.indexOf(slot)
            slot.fileName = editorRepository.saveEditorImage(bitmap, editorPack.identifier, index)
            // The new EditorObject copies the template's fields but takes the user's text, so the
            // template held in selectedEditorObject is left unchanged.
            slot.editorObject = EditorObject(
                text, editorObject.thumbLink, editorObject.link, editorObject.orientation,
                editorObject.textWidth, editorObject.textHeight, editorObject.color, editorObject.optimalFontSize
            )
            refreshSlots()
            _changesMade.value = true
            // Runs inside the coroutine after the slot list is refreshed, so the caller already
            // sees the filled slot when its callback runs.
            then()
        }
    }

    /** WhatsApp takes a pack of 3 stickers or more. */
    fun onPressOnAddToWhatsapp() {
        viewModelScope.launch {
            when {
                // The order of cases matters: a running addPack blocks a second add, and the
                // three-sticker check comes before any ad is fetched. For example, two filled
                // slots emit NOT_ENOUGH_STICKERS even for a subscriber.
                isLoading.value -> _messageFlow.emit(Messages.DOWNLOADING)
                editorPack.mEditorSlots.count { it.fileName != null } < 3 -> _messageFlow.emit(Messages.NOT_ENOUGH_STICKERS)
                isUserPremium -> addPack()
                else -> {
                    val ad = container.adsRepository.getRewardedAd(app)
                    // With a rewarded ad, the pack is added later, from onAdRewarded. Without one,
                    // an interstitial is emitted if available and the pack is added at once.
                    if (ad != null) _rewardedAdFlow.emit(ad)
                    else {
                        container.adsRepository.getInterstitialAd(app)?.let { _interstitialAdFlow.emit(it) }
                        addPack()
                    }
                }
            }
        }
    }

    fun onAdRewarded(rewarded: Boolean) {
        container.adsRepository.clearRewardedAdInstance(app)
        viewModelScope.launch {
            if (rewarded) addPack() else _messageFlow.emit(Messages.NOT_REWARDED)
        }
    }

    fun onInterstitialAdDismissed() {
        container.adsRepository.clearInterstitalAdInstance(app)
    }

    private suspend fun addPack() {
        isLoading.value = true
        editorRepository.addOrModifyPack(editorPack)
        // A deleted file is removed from disk only if no current slot names it, in case a slot
        // saved since then uses the same path.
        deletedFiles.filter { file -> editorPack.mEditorSlots.none { it.fileName == file } }.forEach { File(it).delete() }
        deletedFiles.clear()
        _changesMade.value = false
        container.firebaseAnalyticsHelper.logEventNumberOfStickers(editorPack.mEditorSlots.count { it.fileName != null })
        isLoading.value = false
        // Emits null when the repository's serialized packs do not include this pack's identifier.
        _addToWtsp.emit(editorRepository.getEditorStickerPacks()?.firstOrNull { it.identifier == editorPack.identifier })
    }

    /** Leaving the pack drops the changes that were not added. */
    fun onPackExit() {
        editorRepository.sync(editorPack.identifier)
    }

    companion object {
        fun createFactory(packId: String?, editorCategoryId: String? = null): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    val application = get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY) as App
                    // "new" becomes null here, so the constructor starts a new pack in both cases.
                    EditorViewModel(application, packId?.takeIf { it != "new" }, editorCategoryId)
                }
            }
    }
}
