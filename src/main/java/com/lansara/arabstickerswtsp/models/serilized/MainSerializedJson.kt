package com.lansara.arabstickerswtsp.models.serilized

import com.google.gson.annotations.SerializedName

/** The contents json of the packs that a sticker content provider serves. */
class MainSerializedJson {
    @SerializedName(value = "android_play_store_link")
    var androidPlayStoreLink: String? = null

    @SerializedName(value = "ios_app_store_link")
    var iosAppStoreLink: String? = null

    @SerializedName(value = "sticker_packs")
    var stickerPacks: MutableList<StickerPackSerialized>? = null
}
