/*
 * Keeps a local JSON catalog of "random" sticker packs and writes the image files those packs
 * point to. addNewPack reads the catalog from the FileProvider's file, puts a new pack entry first
 * and writes the whole catalog back. getMyStickerPacks and getRandomStickerPacks read that
 * catalog. fetchSticker downloads one sticker into the pack's directory and saveTrayImage renders
 * the app logo there as a 96x96 PNG. The file names written here ("1.webp", "2.webp", ... and
 * "tray.png") are the same names the catalog entries use.
 */
package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.repo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.api.ApiService
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.models.RandomPackPreview
import com.lansara.arabstickerswtsp.models.PackPreview
import com.lansara.arabstickerswtsp.models.serilized.MainSerializedJson
import com.lansara.arabstickerswtsp.models.serilized.StickerPackSerialized
import com.lansara.arabstickerswtsp.models.serilized.StickerSerialized
import com.lansara.arabstickerswtsp.utils.Constants
import com.lansara.arabstickerswtsp.utils.FileProvider
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min

class RandomRepository(private val fileProvider: FileProvider,private val api: ApiService) {

    val gson = Gson()
    fun addNewPack(packPreview: RandomPackPreview) {
        var jsonText =  fileProvider.provideRandomContentJson().readText()
        // An empty catalog file gives a fresh MainSerializedJson, so the first pack can be added
        // before any catalog exists.
        val mainJson: MainSerializedJson = if(jsonText.isEmpty()) {
            MainSerializedJson()
        }else{
            gson.fromJson(jsonText, MainSerializedJson::class.java)
        }


        // add link at app store, play store
        mainJson.iosAppStoreLink = ""
        mainJson.androidPlayStoreLink = Constants.PLAY_STORE


        // The new pack is added first and the existing packs after it, so the newest pack sits at
        // index 0. Identifiers are not checked, so adding the same preview twice stores two
        // entries.
        val newPackList = mutableListOf<StickerPackSerialized>()

        val newPack = StickerPackSerialized().apply {
            avoidCache = false
            identifier = packPreview.identifier
            trayImageFile = "tray.png"
            imageDataVersion = "1"
            licenseAgreementWebsite = ""
            name = "عشوائيات"
            privacyPolicyWebsite = ""
            publisher = "Sample Studio"
            publisherEmail = Constants.PUBLISHER_EMAIL
            publisherWebsite = "https://play.google.com/store/apps/developer?id=" + "Sample%20Studio"
            animatedStickerPack = packPreview.isAnimated
        }
        val stickers = arrayListOf<StickerSerialized>()
        var index = 0
        for (sticker in packPreview.stickerList)
            {
                // index is raised before it is used, so the first sticker gets animatedList[0] and
                // "1.webp". animatedList must be at least as long as stickerList, or the lookup
                // throws.
                index++
                val stickerSerialized = StickerSerialized().apply {
                    emojis = mutableListOf("\uD83D\uDE04","\uD83D\uDE00")
                    animatedSticker = packPreview.animatedList[index -1]
                    imageFile = index.toString() + ".webp"
                }
                stickers.add(stickerSerialized)
            }
        newPack.stickers = stickers
        newPackList.add(newPack)
        mainJson.stickerPacks?.let { newPackList.addAll(it) }
        mainJson.stickerPacks = newPackList
        // add new pack to main json



        val wholeJson = gson.toJson(mainJson)
        fileProvider.provideRandomContentJson().writeText(wholeJson)

    }

    fun getMyStickerPacks(): MainSerializedJson? {
        val jsonFile = fileProvider.provideRandomContentJson() // Get the file reference
        // An empty file means there is no catalog yet, and the method then returns null instead of
        // trying to parse it.
        return if (jsonFile.readText().isNotEmpty()) {
            gson.fromJson(jsonFile.readText(), MainSerializedJson::class.java) // Parse the JSON file
        } else {
            null // Return null if the file is empty
        }
    }

    fun getRandomStickerPacks(): MutableList<StickerPackSerialized>? {
        val myStickerPacks = getMyStickerPacks()
        // Returns null only when the catalog file is empty.
        return if (myStickerPacks != null) myStickerPacks.stickerPacks!! else null
    }

    suspend fun fetchSticker(packPreview: PackPreview, index: Int): Boolean {
        // index is zero-based into stickerList, while file names start at one. For example, index
        // 0 is saved as "1.webp", which matches the names from addNewPack.
        val name = "${index +1}.webp"
        val outputDir = fileProvider.provideRandomPackDir(packPreview.identifier)

        val imageFile = File(outputDir, name)
        // A non-empty file already on disk skips the download, so repeated calls do not fetch
        // again. A zero-length file is downloaded again.
        if(imageFile.exists() && imageFile.length() > 0){
            return true
        }
        else {
            imageFile.createNewFile()
            val url = packPreview.stickerList[index]
            // A failed download throws instead of returning false, so every return from this
            // method is true.
            api.downloadImage(url).bytes().let {
                FileOutputStream(imageFile).use { output ->
                    output.write(it)
                }
                return true
            }

        }

    }

     fun saveTrayImage(context: Context,packPreview: PackPreview) {
         val drawable = context.resources.getDrawable(R.drawable.logo_splash, context.theme)

             // Create a scaled version of the drawable
         val width = 96
         val height = 96
         val bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888)
         val canvas = Canvas(bitmap)
         
         val drawableWidth = drawable.intrinsicWidth
         val drawableHeight = drawable.intrinsicHeight
         // The smaller ratio fits the whole logo inside 96x96 and keeps its aspect. For example, a
         // 192x96 logo gets scale 0.5 and is drawn 96x48, starting at top 24.
         val scale = min(width / drawableWidth.toFloat(), height / drawableHeight.toFloat())
         val left = width / 2f - drawableWidth * scale / 2f
         val top = height / 2f - drawableHeight * scale / 2f
         drawable.setBounds(
             left.toInt(),
             top.toInt(),
             (width / 2f + drawableWidth * scale / 2f).toInt(),
             (height / 2f + drawableHeight * scale / 2f).toInt()
         )
         drawable.draw(canvas)
         val outputDir = fileProvider.provideRandomPackDir(packPreview.identifier)
             // Set a location to save the image
         val outputFile = File(outputDir, "tray.png")
         Log.d("TAG", "saveTrayImage: ${outputFile.absolutePath}")
         outputFile.createNewFile()
         val out = FileOutputStream(outputFile)

         // PNG is lossless, so the quality value of 100 does not change the output. The "tray.png"
         // name matches trayImageFile in addNewPack.
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
         out.flush()
         out.close()

     }
}
