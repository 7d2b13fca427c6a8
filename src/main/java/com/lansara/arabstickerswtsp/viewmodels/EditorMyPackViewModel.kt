/*
 * Lists the user's own editor packs and deletes them. fetchMyPacksList maps each stored editor
 * pack to a preview of its filled slots' file names and publishes NoPacks or FilledPacks through a
 * Compose state. deletePack removes a pack from the repository and its folder on disk, then
 * fetches again so the screen updates.
 */
package com.lansara.arabstickerswtsp.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lansara.arabstickerswtsp.App
import com.lansara.arabstickerswtsp.models.PackPreview
import com.lansara.arabstickerswtsp.repo.EditorRepository
import com.lansara.arabstickerswtsp.utils.FileProvider
import kotlinx.coroutines.launch

sealed class MyPackUiState {
    object NoPacks : MyPackUiState()
    /**
     * fetchMyPacksList builds this only from a non-empty list.
     */
    class FilledPacks(val packsList: SnapshotStateList<PackPreview>) : MyPackUiState()
}

/** The user's own packs from the editor store. */
class EditorMyPackViewModel(
    private val editorRepository: EditorRepository,
    private val fileProvider: FileProvider
) : ViewModel() {

    private val _myPackUiState: MutableState<MyPackUiState> = mutableStateOf(MyPackUiState.NoPacks)
    val myPackUiState: State<MyPackUiState> = _myPackUiState

    fun fetchMyPacksList() {
        // Slots without a file are dropped, so editorList holds only stickers already made; a pack
        // with two filled slots and the rest empty previews two files.
        val packs = editorRepository.editorWrapper.mEditorPacks.map { pack ->
            PackPreview(
                identifier = pack.identifier,
                name = pack.identifier,
                editorList = pack.mEditorSlots.mapNotNull { it.fileName }
            )
        }
        _myPackUiState.value =
            if (packs.isEmpty()) MyPackUiState.NoPacks
            else MyPackUiState.FilledPacks(mutableStateListOf(*packs.toTypedArray()))
    }

    fun deletePack(packPreview: PackPreview) {
        viewModelScope.launch {
            editorRepository.deleteEditorPackById(packPreview.identifier)
            // Runs after the repository delete, so the stored pack is gone even when removal of
            // the folder is partial; deleteRecursively reports that by returning false, not by
            // throwing.
            fileProvider.provideEditorPackDir(packPreview.identifier).deleteRecursively()
            fetchMyPacksList()
        }
    }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY) as App
                EditorMyPackViewModel(application.container.editorRepository, application.container.fileProvider)
            }
        }
    }
}
