/*
 * A sticker entry of the provider's contents json, mapped by Gson and also writable to a Parcel.
 */
package com.lansara.arabstickerswtsp.models.serilized

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StickerSerialized() : Parcelable {
    @SerializedName(value = "image_file")
    var imageFile: String? = null

    @SerializedName(value = "emojis")
    var emojis: MutableList<String> = mutableListOf()

    @SerializedName(value = "animated_sticker")
    var animatedSticker: Boolean = false

    /**
     * Reads in the order writeToParcel writes: the image file, the emoji list, then the animated
     * flag as one byte.
     */
    private constructor(parcel: Parcel) : this() {
        imageFile = parcel.readString()
        // Fills the emojis list that already exists rather than replacing it.
        parcel.readStringList(emojis)
        // Any nonzero byte counts as true.
        animatedSticker = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageFile)
        parcel.writeStringList(emojis)
        parcel.writeByte(if (animatedSticker) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StickerSerialized> {
        override fun createFromParcel(parcel: Parcel) = StickerSerialized(parcel)

        override fun newArray(size: Int): Array<StickerSerialized?> = arrayOfNulls(size)
    }
}
