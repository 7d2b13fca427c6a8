package com.lansara.arabstickerswtsp.models.editor

import com.google.gson.annotations.SerializedName

/** A sticker template of the editor: an image and the box where the user's text goes (on a 512 grid). */
class EditorObject(
    @SerializedName("text") val text: String? = null,
    @SerializedName("thumb_link") val thumbLink: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("orientation") val orientation: String? = null,
    @SerializedName("text_width") val textWidth: Float = 512f,
    @SerializedName("text_height") val textHeight: Float = 128f,
    @SerializedName("color") val color: String? = "#000000",
    @SerializedName("optimal_font_size") var optimalFontSize: Float? = null
)

class EditorCategory(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("objects") val editorObjects: List<EditorObject> = emptyList()
)

/** One of a pack's places for a sticker; fileName is the saved sticker image. */
class EditorSlot(
    var editorObject: EditorObject? = null,
    var fileName: String? = null
)

class EditorPack(
    var identifier: String = "",
    var version: String = "1",
    val mEditorSlots: MutableList<EditorSlot> = mutableListOf()
)

/** The editor's store of the user's packs. */
class EditorWrapper(
    val mEditorPacks: MutableList<EditorPack> = mutableListOf()
)
