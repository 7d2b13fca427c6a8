/*
 * Keeps a local copy of the server's content json and builds pack entries from it. fetchConfig
 * uses the server timestamp to decide whether to fetch again, writes the file, then parses it
 * back. getCategories and getPackPreviewList parse that same file on every call, so nothing is
 * cached in memory. downloadPack writes a pack's tray and stickers into its folder and merges an
 * entry into a second json file, which isAdded reads together with the preference flag.
 */
package com.lansara.arabstickerswtsp.repo

import com.google.gson.Gson
import com.lansara.arabstickerswtsp.api.ApiService
import com.lansara.arabstickerswtsp.models.PackPreview
import com.lansara.arabstickerswtsp.models.raw.Category
import com.lansara.arabstickerswtsp.models.raw.MainModel
import com.lansara.arabstickerswtsp.models.serilized.MainSerializedJson
import com.lansara.arabstickerswtsp.models.serilized.StickerPackSerialized
import com.lansara.arabstickerswtsp.models.serilized.StickerSerialized
import com.lansara.arabstickerswtsp.utils.Constants
import com.lansara.arabstickerswtsp.utils.FileProvider
import com.lansara.arabstickerswtsp.utils.SharedPreferenceManager
import java.io.File

/**
 * The packs of the content server: fetches app-content.json into the app's files, lists its packs
 * and downloads a pack into its folder, adding it to the contents json that the main sticker
 * content provider serves.
 */
class StickerRepository(
    private val api: ApiService,
    private val fileProvider: FileProvider,
    private val sharedPreferencesManager: SharedPreferenceManager
) {
    /**
     * One Gson instance serves both files: the content json from the server and the contents json
     * written by downloadPack.
     */
    private val gson = Gson()

    /** The content, fetched again when the server's timestamp changed or [forceReload]; null when the server can't be reached. */
    suspend fun fetchConfig(forceReload: Boolean): MainModel? = try {
        // Trimmed so whitespace around the server's text is not part of the value compared and
        // stored below.
        val timeStamp = api.fetchText(Constants.TIME_STAMP_LINK).string().trim()
        val local = fileProvider.provideAppRawJson()
        // Any of three triggers fetches again: forced, a timestamp that isSame rejects, or an
        // empty local file. On first run the empty file forces a fetch even when the timestamp is
        // unchanged.
        if (forceReload || !sharedPreferencesManager.isSame(timeStamp) || local.readText().isEmpty()) {
            val json = api.fetchText(Constants.JSON_LINK).string()
            // Parsed only as a check: malformed json throws here, before anything is written, so
            // the old file and timestamp stay as they were.
            gson.fromJson(json, MainModel::class.java)
            local.writeText(json)
            // Stored only after the file is written, so a failed write keeps the old timestamp and
            // the next call fetches again.
            sharedPreferencesManager.timeStamp = timeStamp
        }
        // Returns the file's content whether or not anything was fetched in this call.
        readConfig()
    } catch (e: Exception) {
        // Network, parsing and file failures all end here. A copy written by an earlier call stays
        // on disk.
        null
    }

    /**
     * An empty file means nothing is stored yet and gives null; a parse error is not caught here
     * and reaches the caller.
     */
    private fun readConfig(): MainModel? {
        val json = fileProvider.provideAppRawJson().readText()
        return if (json.isEmpty()) null else gson.fromJson(json, MainModel::class.java)
    }

    fun getCategories(): List<Category> = readConfig()?.categories ?: emptyList()

    /**
     * Copies each pack's lists into mutable lists. animatedList repeats the pack's flag once per
     * sticker, so 3 stickers in an animated pack give [true, true, true].
     */
    fun getPackPreviewList(): List<PackPreview> = readConfig()?.packs?.map {
        PackPreview(
            identifier = it.identifier,
            name = it.name,
            stickerList = it.stickers.toMutableList(),
            thumbList = it.thumbs.toMutableList(),
            isAnimated = it.animated,
            animatedList = MutableList(it.stickers.size) { _ -> it.animated },
            categoryId = it.categoryId
        )
    } ?: emptyList()

    /**
     * An empty file gives an empty MainSerializedJson, so the first download starts a new list
     * from it.
     */
    private fun readContents(): MainSerializedJson {
        val json = fileProvider.provideMainContentJson().readText()
        return if (json.isEmpty()) MainSerializedJson() else gson.fromJson(json, MainSerializedJson::class.java)
    }

    /** Added once WhatsApp took the pack (its answer is kept in the preferences) and its files are listed. */
    fun isAdded(packPreview: PackPreview): Boolean = sharedPreferencesManager.isPackAdded(packPreview.identifier) &&
        readContents().stickerPacks?.any { it.identifier == packPreview.identifier } == true

    /** Downloads the tray and every sticker of the pack, telling the progress (0..1), then lists the pack in the contents json. */
    suspend fun downloadPack(packPreview: PackPreview, onProgress: (Float) -> Unit) {
        val dir = fileProvider.providePackDir(packPreview.identifier)
        // The tray link comes first: the first thumb, or the first sticker when there are no
        // thumbs. Every sticker follows, so 3 stickers give 4 links. With no thumbs and no
        // stickers, stickerList[0] throws.
        val links = listOf(packPreview.thumbList.firstOrNull() ?: packPreview.stickerList[0]) + packPreview.stickerList
        links.forEachIndexed { index, link ->
            val name = if (index == 0) "tray.png" else "$index.webp"
            // Index 0 is written as tray.png and index k as k.webp, so list sticker k-1 lands in
            // k.webp; the fixed names mean a new download overwrites the old files. Downloads run
            // one after another, and a failure stops here, before the pack is listed.
            File(dir, name).writeBytes(api.downloadImage(link).bytes())
            // Reported after each file is written; 4 links give 0.25, 0.5, 0.75 and 1.0.
            onProgress((index + 1f) / links.size)
        }
        val pack = StickerPackSerialized().apply {
            identifier = packPreview.identifier
            name = packPreview.name
            publisher = Constants.PUBLISHER
            // Must match the name written for index 0 above.
            trayImageFile = "tray.png"
            publisherEmail = Constants.PUBLISHER_EMAIL
            publisherWebsite = Constants.PUBLISHER_WEBSITE
            privacyPolicyWebsite = ""
            licenseAgreementWebsite = ""
            imageDataVersion = "1"
            avoidCache = false
            animatedStickerPack = packPreview.isAnimated
            // One entry per sticker, named 1.webp to n.webp to match the files written above; each
            // gets the same single emoji.
            packPreview.stickerList.indices.forEach { i ->
                stickers.add(StickerSerialized().apply {
                    imageFile = "${i + 1}.webp"
                    emojis = mutableListOf("\uD83D\uDE04")
                    animatedSticker = packPreview.isAnimated
                })
            }
        }
        // Read fresh so that packs listed by earlier downloads are kept.
        val contents = readContents().apply {
            androidPlayStoreLink = Constants.PLAY_STORE
            iosAppStoreLink = ""
            // Any entry with the same identifier is dropped before the new one is appended, so a
            // re-download replaces the pack instead of duplicating it, and moves it to the end.
            stickerPacks = (stickerPacks ?: mutableListOf()).filter { it.identifier != pack.identifier }
                .plus(pack).toMutableList()
        }
        // The whole contents file is rewritten; isAdded sees the pack from the next read on.
        fileProvider.provideMainContentJson().writeText(gson.toJson(contents))
    }
}
