package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.models

import com.lansara.arabstickerswtsp.models.PackPreview

/** A pack put together from stickers of other packs; each added link is a sticker and its thumbnail. */
class RandomPackPreview(
    val id: String,
    name: String,
    val isAnimatedList: MutableList<Boolean>
) : PackPreview(identifier = id, name = name, animatedList = isAnimatedList) {

    override var isAnimated: Boolean = false

    fun addStickerLink(link: String) {
        stickerList.add(link)
        thumbList.add(link)
    }
}
