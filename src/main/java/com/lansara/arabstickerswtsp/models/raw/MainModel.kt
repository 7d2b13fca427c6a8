/*
 * Gson models of the content server's json: one top-level object with slider entries, categories,
 * packs and editor categories. Every constructor parameter has a default, so Kotlin gives each
 * class a no-arg constructor, and keys missing from the json keep these defaults.
 */
package com.lansara.arabstickerswtsp.models.raw

import com.google.gson.annotations.SerializedName
import com.lansara.arabstickerswtsp.models.editor.EditorCategory

/** The content server's app-content.json. */
class MainModel(
    @SerializedName("slider") val slider: List<Slider> = emptyList(),
    @SerializedName("categories") val categories: List<Category> = emptyList(),
    @SerializedName("packs") val packs: List<RawPack> = emptyList(),
    @SerializedName("editor_categories") val editorCategories: List<EditorCategory> = emptyList()
)

class Slider(
    @SerializedName("url") val url: String? = null,
    @SerializedName("slider_link") val sliderLink: String? = null
)

class Category(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("category_link") val categoryLink: String? = null
)

/**
 * stickers and thumbs are separate lists; categoryId stays null when the key is absent.
 */
class RawPack(
    @SerializedName("identifier") val identifier: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("category_id") val categoryId: Int? = null,
    @SerializedName("animated") val animated: Boolean = false,
    @SerializedName("stickers") val stickers: List<String> = emptyList(),
    @SerializedName("thumbs") val thumbs: List<String> = emptyList()
)
