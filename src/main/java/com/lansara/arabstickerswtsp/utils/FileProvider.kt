package com.lansara.arabstickerswtsp.utils

import android.app.Application
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

fun File.writeBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
    FileOutputStream(this).use { out ->
        bitmap.compress(format,quality,out)
        out.flush()
    }
}

/**
 * Where the app keeps its files, under its files dir: the fetched content, the downloaded main
 * packs, the random packs and the editor's packs, each with the contents json that its sticker
 * content provider serves. Json files are created empty when missing, so they can always be read.
 */
class FileProvider(private val application: Application) {

    private fun dir(vararg path: String): File =
        File(application.filesDir, path.joinToString(File.separator)).apply { mkdirs() }

    private fun file(parent: File, name: String): File =
        File(parent, name).apply { if (!exists()) createNewFile() }

    fun provideAppRawJson(): File = file(application.filesDir, "app-content.json")

    fun provideMainContentJson(): File = file(dir("packs"), "contents.json")

    fun providePackDir(id: String): File = dir("packs", id)

    fun provideRandomContentJson(): File = file(dir("random"), "contents.json")

    fun provideRandomPackDir(id: String): File = dir("random", id)

    fun provideEditorPackStore(): File = file(dir("editor"), "editor-packs.json")

    fun provideEditorContentJson(): File = file(dir("editor"), "contents.json")

    fun provideEditorPackDir(id: String): File = dir("editor", id)

    fun provideEditorTray(editorPackId: String): File = File(provideEditorPackDir(editorPackId), "tray.png")

    fun provideEditorSticker(id: String, index: Int): File =
        File(provideEditorPackDir(id), "${index + 1}.webp")
}
