/*
 * Serves sticker packs to WhatsApp through three provider authorities that differ only in where
 * their files live. The abstract base matches URIs, parses the contents json with Gson on each
 * request, and builds MatrixCursors of pack metadata or sticker rows. It also opens a pack's tray
 * or sticker file read-only. Subclasses supply only the json file and the pack folder, both taken
 * from the container's FileProvider, and every write call throws.
 */
package com.lansara.arabstickerswtsp.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.google.gson.Gson
import com.lansara.arabstickerswtsp.App
import com.lansara.arabstickerswtsp.models.serilized.MainSerializedJson
import com.lansara.arabstickerswtsp.models.serilized.StickerPackSerialized
import com.lansara.arabstickerswtsp.utils.FileProvider
import java.io.File
import java.io.FileNotFoundException

/**
 * Answers WhatsApp's queries for the packs that the app wrote: content://<authority>/metadata (all
 * packs), /metadata/<id> (one pack), /stickers/<id> (its stickers) and /stickers_asset/<id>/<file>
 * (a sticker or tray file), from a contents json and the pack folders beside it.
 */
abstract class StickerContentProvider(private val authority: String) : ContentProvider() {

    /**
     * The file listing this provider's packs. It is read again on each query, so newly written
     * packs appear without a restart.
     */
    abstract fun contentsJson(fileProvider: FileProvider): File
    abstract fun packDir(fileProvider: FileProvider, identifier: String): File

    /**
     * Each "*" matches one path segment, so an asset URI needs exactly a pack id and a file name
     * after stickers_asset.
     */
    private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(authority, "metadata", METADATA)
        addURI(authority, "metadata/*", METADATA_SINGLE)
        addURI(authority, "stickers/*", STICKERS)
        addURI(authority, "stickers_asset/*/*", ASSET)
    }

    /**
     * Resolved on each use rather than in onCreate, since providers are created before
     * App.onCreate sets the container.
     */
    private val fileProvider get() = (context!!.applicationContext as App).container.fileProvider

    override fun onCreate(): Boolean = true

    private fun packs(): List<StickerPackSerialized> {
        val json = contentsJson(fileProvider).readText()
        // An empty file gives no packs instead of a parse result; a json without sticker_packs
        // also gives an empty list.
        if (json.isEmpty()) return emptyList()
        return Gson().fromJson(json, MainSerializedJson::class.java).stickerPacks ?: emptyList()
    }

    /**
     * Gives the first pack whose identifier equals the segment, or null when there is none.
     */
    private fun pack(identifier: String?) = packs().firstOrNull { it.identifier == identifier }

    /**
     * Ignores projection, selection and sort order; an unmatched URI throws
     * IllegalArgumentException.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? =
        when (matcher.match(uri)) {
            METADATA -> packCursor(packs())
            // An unknown id gives a cursor with the columns but no rows.
            METADATA_SINGLE -> packCursor(listOfNotNull(pack(uri.lastPathSegment)))
            STICKERS -> MatrixCursor(arrayOf(STICKER_FILE_NAME, STICKER_EMOJI)).apply {
                // Emojis are joined with commas, so ["a","b"] becomes "a,b"; an unknown pack
                // leaves the cursor empty.
                pack(uri.lastPathSegment)?.stickers?.forEach { addRow(arrayOf(it.imageFile, it.emojis.joinToString(","))) }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

    private fun packCursor(packs: List<StickerPackSerialized>): Cursor {
        // The store links are top-level json fields, so the file is parsed here a second time. The
        // json? guards cover a null parse result, which Gson gives for an empty file.
        val json = Gson().fromJson(contentsJson(fileProvider).readText(), MainSerializedJson::class.java)
        val cursor = MatrixCursor(PACK_COLUMNS)
        packs.forEach {
            // Values follow PACK_COLUMNS order one for one. A null or false avoidCache gives 0,
            // and an animated pack puts 1 in the last column.
            cursor.addRow(arrayOf<Any?>(
                it.identifier, it.name, it.publisher, it.trayImageFile, json?.androidPlayStoreLink,
                json?.iosAppStoreLink, it.publisherEmail, it.publisherWebsite, it.privacyPolicyWebsite,
                it.licenseAgreementWebsite, it.imageDataVersion, if (it.avoidCache == true) 1 else 0,
                if (it.animatedStickerPack) 1 else 0
            ))
        }
        return cursor
    }

    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        val segments = uri.pathSegments
        if (matcher.match(uri) != ASSET) throw FileNotFoundException("Unknown URI: $uri")
        // segments[1] is the pack id and segments[2] the file name; an unknown pack raises
        // FileNotFoundException.
        val pack = pack(segments[1]) ?: throw FileNotFoundException("Unknown pack: ${segments[1]}")
        val name = segments[2]
        // The name must be the tray file or a listed sticker's image file. Any other name fails,
        // even when such a file exists in the folder.
        if (name != pack.trayImageFile && pack.stickers.none { it.imageFile == name }) {
            throw FileNotFoundException("Unknown file: $name")
        }
        // The pack matched a non-null segment by equality, so its identifier is non-null here.
        val file = File(packDir(fileProvider, pack.identifier!!), name)
        // The descriptor spans the whole file from offset 0; a missing file makes
        // ParcelFileDescriptor.open throw FileNotFoundException.
        return AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length())
    }

    override fun getType(uri: Uri): String? = when (matcher.match(uri)) {
        METADATA -> "vnd.android.cursor.dir/vnd.$authority.metadata"
        METADATA_SINGLE -> "vnd.android.cursor.item/vnd.$authority.metadata"
        STICKERS -> "vnd.android.cursor.dir/vnd.$authority.stickers"
        // The type is chosen by extension: tray.png gives image/png, and any other name, e.g.
        // 1.webp, gives image/webp.
        ASSET -> if (uri.lastPathSegment!!.endsWith(".png")) "image/png" else "image/webp"
        else -> null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException()
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException()

    companion object {
        private const val METADATA = 1
        private const val METADATA_SINGLE = 2
        private const val STICKERS = 3
        private const val ASSET = 4
        const val STICKER_FILE_NAME = "sticker_file_name"
        const val STICKER_EMOJI = "sticker_emoji"
        // The order must match the row built in packCursor.
        val PACK_COLUMNS = arrayOf(
            "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
            "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"
        )
    }
}

/** The packs downloaded from the content server. */
class MainStickerContentProvider : StickerContentProvider(AUTHORITY) {
    override fun contentsJson(fileProvider: FileProvider) = fileProvider.provideMainContentJson()
    override fun packDir(fileProvider: FileProvider, identifier: String) = fileProvider.providePackDir(identifier)

    companion object {
        const val AUTHORITY = "com.lansara.arabstickerswtsp.stickercontentprovider"
    }
}

/** The random packs (RandomRepository). */
class RandomStickerContentProvider : StickerContentProvider(AUTHORITY) {
    override fun contentsJson(fileProvider: FileProvider) = fileProvider.provideRandomContentJson()
    override fun packDir(fileProvider: FileProvider, identifier: String) = fileProvider.provideRandomPackDir(identifier)

    companion object {
        const val AUTHORITY = "com.lansara.arabstickerswtsp.randomstickercontentprovider"
    }
}

/** The user's own packs (EditorRepository). */
class EditorStickerContentProvider : StickerContentProvider(AUTHORITY) {
    override fun contentsJson(fileProvider: FileProvider) = fileProvider.provideEditorContentJson()
    override fun packDir(fileProvider: FileProvider, identifier: String) = fileProvider.provideEditorPackDir(identifier)

    companion object {
        const val AUTHORITY = "com.lansara.arabstickerswtsp.editorstickercontentprovider"
    }
}
