package com.lansara.arabstickerswtsp.models

/**
 * A pack as the lists show it: its stickers, the thumbnails of the list row and, for an editor
 * pack, the files of its filled slots.
 */
open class PackPreview(
    val identifier: String,
    val name: String,
    val stickerList: MutableList<String> = mutableListOf(),
    val thumbList: MutableList<String> = mutableListOf(),
    open var isAnimated: Boolean = false,
    val animatedList: MutableList<Boolean> = mutableListOf(),
    val editorList: List<String> = emptyList(),
    val categoryId: Int? = null
)
