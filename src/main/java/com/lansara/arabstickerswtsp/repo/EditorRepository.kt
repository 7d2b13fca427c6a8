/*
 * Keeps the user's editor packs in memory and persists them as two files through FileProvider. The
 * editor-pack store is a Gson dump of editorWrapper. The editor content JSON is a
 * MainSerializedJson rebuilt from every pack. The constructor loads the store once.
 * addOrModifyPack and deleteEditorPackById then change the in-memory list and rewrite both files,
 * store first and content second. sync reloads a single pack from the store, and saveEditorImage
 * writes a sticker's image files.
 */
package com.lansara.arabstickerswtsp.repo

import android.graphics.Bitmap
import android.os.Build
import android.util.Log

import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.utils.RandomPackNameGenerator
import com.lansara.arabstickerswtsp.models.editor.EditorCategory
import com.lansara.arabstickerswtsp.models.editor.EditorPack
import com.lansara.arabstickerswtsp.models.editor.EditorSlot
import com.lansara.arabstickerswtsp.models.editor.EditorWrapper
import com.lansara.arabstickerswtsp.models.raw.MainModel
import com.lansara.arabstickerswtsp.models.serilized.MainSerializedJson
import com.lansara.arabstickerswtsp.models.serilized.StickerPackSerialized
import com.lansara.arabstickerswtsp.models.serilized.StickerSerialized
import com.lansara.arabstickerswtsp.utils.Constants
import com.lansara.arabstickerswtsp.utils.FileProvider
import com.lansara.arabstickerswtsp.utils.writeBitmap
import com.google.gson.Gson

class EditorRepository(
    private val fileProvider: FileProvider
) {

    val gson = Gson()
    /**
     * initEditorPack uses this as the number of empty slots each new pack gets.
     */
    val SLOT_NUMBER = 10

    /**
     * The in-memory copy of every pack; it reaches disk only through saveEditorWrapper.
     */
    var editorWrapper: EditorWrapper

    init {
        // Init Editor Content

        val content = fileProvider.provideEditorPackStore().readText()
        // An empty store file means no packs yet, so a fresh wrapper is used instead of parsing.
        editorWrapper = if (content.isEmpty()) EditorWrapper()
        else gson.fromJson(content, EditorWrapper::class.java)
    }

    /**
     * The new pack is not stored in editorWrapper; it is added only when passed to
     * addOrModifyPack.
     */
    fun initEditorPack(): EditorPack {
        val editorPack = EditorPack()
        editorPack.identifier = RandomPackNameGenerator.getAlphaNumericString(5)
        for (i in 0 until SLOT_NUMBER) {
            editorPack.mEditorSlots.add(EditorSlot())
        }
        return editorPack
    }

    /**
     * Linear scan that returns the first pack with a matching identifier, or null when there is
     * none.
     */
    fun getEditorPackById(id: String): EditorPack? {
        editorWrapper.mEditorPacks.forEach {
            if (it.identifier == id)
                return it
        }
        return null
    }

    /**
     * Rereads and reparses the app raw JSON on every call; nothing is cached.
     */
    suspend fun getEditorCategories(): List<EditorCategory> {
        val json = fileProvider.provideAppRawJson().readText()
        val model = gson.fromJson(json, MainModel::class.java)
        return model.editorCategories
    }

    suspend fun addOrModifyPack(editorPack: EditorPack) {
        val packs = editorWrapper.mEditorPacks
        // An index of -1 means no stored pack has this identifier, so it is appended; otherwise
        // the existing pack is replaced.
        val selectedIndex = packs.indexOfFirst { it.identifier == editorPack.identifier }

        Log.d("EditorRepository", "addOrModifyPack: $selectedIndex")

        if (selectedIndex == -1) {
            // Pack Doesn't Exists
            addEditorPack(editorPack)
        } else {
            // Pack Does Exists
            modifyEditorPack(editorPack)
        }
    }

    /**
     * With a null index the pack is appended. With an index it is inserted there, shifting later
     * packs right.
     */
    private suspend fun addEditorPack(editorPack: EditorPack, index: Int? = null) {
        index?.let {
            editorWrapper.mEditorPacks.add(it, editorPack)
        } ?: run {
            editorWrapper.mEditorPacks.add(editorPack)
        }

        // Save Editor Wrapper
        saveEditorWrapper()

        // Save Content Json
        saveContentsJson()
    }

    /**
     * An unknown id removes nothing, but both files are still rewritten.
     */
    suspend fun deleteEditorPackById(id: String) {
        val packs = editorWrapper.mEditorPacks
        val packToDelete = packs.find { it.identifier == id }
        packToDelete?.let {
            packs.remove(it)
        }

        // Save Editor Wrapper
        saveEditorWrapper()

        // Save Content Json
        saveContentsJson()
    }

    private suspend fun modifyEditorPack(editorPack: EditorPack) {
        // Increase Version
        editorPack.version = "${editorPack.version.toInt() + 1}"

        // Get Index
        val packs = editorWrapper.mEditorPacks
        val selectedIndex = packs.indexOfFirst { it.identifier == editorPack.identifier }

        Log.d("EditorRepository", "addOrModifyPack: $selectedIndex")

        // Removing and then reinserting at the same index keeps the order. For example, with
        // [A,B,C] and B modified, index 1 gives [A,C] and then [A,B',C].
        if (selectedIndex != -1) {
            packs.removeAt(selectedIndex)
        }
        addEditorPack(editorPack, selectedIndex)
    }

    private fun saveEditorWrapper() {
        fileProvider.provideEditorPackStore().writeText(
            gson.toJson(editorWrapper)
        )
    }

    /**
     * Returns null for an empty file.
     */
    fun getMyStickerPacks(): MainSerializedJson? = with(fileProvider.provideEditorContentJson()) {
        if (readText().isEmpty()) null
        else gson.fromJson(readText(), MainSerializedJson::class.java)
    }

    /**
     * Rebuilds the whole content JSON from all current packs and overwrites the previous file.
     */
    private fun saveContentsJson() {

        val mainSerializedJson = MainSerializedJson().apply {
            androidPlayStoreLink = Constants.PLAY_STORE
            iosAppStoreLink = ""
        }

        val editorPacks = editorWrapper.mEditorPacks
        val stickersPackSerializedList = ArrayList<StickerPackSerialized>().apply {
            editorPacks.forEach { editorPack ->
                this.add(
                    StickerPackSerialized().apply {
                        avoidCache = false
                        identifier = editorPack.identifier

                        // Every pack gets the same tray file name, uses its identifier as its
                        // name, and takes its image data version from the pack version, so
                        // modifyEditorPack's bump changes it.
                        trayImageFile = "tray.png"
                        imageDataVersion = editorPack.version
                        licenseAgreementWebsite = ""
                        name = editorPack.identifier
                        privacyPolicyWebsite = ""
                        publisher = "Sample Studio"
                        publisherEmail = "contact@sample-studio.example"
                        publisherWebsite =
                            "https://play.google.com/store/apps/developer?id=Sample%20Studio"
                        animatedStickerPack = false
                        // Only slots with a non-null editorObject become stickers, and such a slot
                        // must have a non-null fileName. Only the last path segment is kept, so
                        // "a/b/3.webp" becomes "3.webp".
                        editorPack.mEditorSlots.forEach { slot ->
                            if (slot.editorObject != null) {

                                stickers.add(
                                    StickerSerialized().apply {
                                        // Every sticker gets the same fixed two-emoji list.
                                        emojis = mutableListOf("\uD83D\uDE04", "\uD83D\uDE00")
                                        imageFile =
                                            (slot.fileName!!.substringAfterLast('/'))
                                    }
                                )
                            }
                        }
                    }
                )
            }
        }

        mainSerializedJson.stickerPacks = stickersPackSerializedList
        with(fileProvider.provideEditorContentJson()) {
            val json = gson.toJson(mainSerializedJson)
            Log.d("EditorRepository", "saveContentsJson: $json")
            writeText(json)
        }
    }

    // Replaces the in-memory pack with the one stored on disk, if both exist
    fun sync(id: String) {
        // Nothing is written to disk, and any unsaved in-memory changes to that pack are
        // discarded.
        val content =
            fileProvider.provideEditorPackStore().readText()
        val storedWrapper: EditorWrapper =
            if (content.isEmpty()) EditorWrapper()
            else gson.fromJson(content, EditorWrapper::class.java)
        val storedIndex = storedWrapper.mEditorPacks.indexOfFirst { id == it.identifier }
        val loadedIndex = editorWrapper.mEditorPacks.indexOfFirst { id == it.identifier }

        if (storedIndex != -1 && loadedIndex != -1) {
            editorWrapper.mEditorPacks[loadedIndex] = storedWrapper.mEditorPacks[storedIndex]
        }

    }

    suspend fun saveEditorImage(bitmap: Bitmap, id: String, index: Int): String {
        val trayFile = fileProvider.provideEditorTray(editorPackId = id)

        Log.d("EditorRepository", "saveEditorImage: ${trayFile.absolutePath}")

        // The tray is a 96×96 copy of the sticker bitmap and is rewritten on every call; PNG is
        // lossless, so the quality argument has no effect on it.
        val trayBitmap =
            Bitmap.createScaledBitmap(bitmap, 96, 96, false)
        trayFile.writeBitmap(trayBitmap, Bitmap.CompressFormat.PNG, 70)

        // API 30 and above use WEBP_LOSSY, and older versions use WEBP; both branches return the
        // sticker file's absolute path.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val stickerFile = fileProvider.provideEditorSticker(id, index)
            stickerFile.writeBitmap(bitmap, Bitmap.CompressFormat.WEBP_LOSSY, 70)
            stickerFile.absolutePath
        } else {
            val stickerFile = fileProvider.provideEditorSticker(id, index)
            stickerFile.writeBitmap(bitmap, Bitmap.CompressFormat.WEBP, 70)
            stickerFile.absolutePath
        }


    }

    fun getEditorStickerPacks(): List<StickerPackSerialized>? {
        // Returns null when the content file is empty; if the file exists, stickerPacks must be
        // non-null.
        return getMyStickerPacks()?.let { it.stickerPacks!! }
    }

}
