/*
 * Holds one sticker pack's metadata and its sticker list in two forms: Gson maps each field to the
 * snake_case JSON key in its annotation, and Parcelable lets the pack travel inside a Parcel.
 * writeToParcel and the private Parcel constructor work as a pair. The constructor reads the eight
 * strings, the sticker list and imageDataVersion in the same order writeToParcel writes them.
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.lansara.arabstickerswtsp.models.serilized

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StickerPackSerialized() : Parcelable {
    @SerializedName(value = "identifier")
    var identifier: String? = null

    @SerializedName(value = "name")
    var name: String? = null

    @SerializedName(value = "publisher")
    var publisher: String? = null

    @SerializedName(value = "tray_image_file")
    var trayImageFile: String? = null

    @SerializedName(value = "publisher_email")
    var publisherEmail: String? = null

    @SerializedName(value = "publisher_website")
    var publisherWebsite: String? = null

    @SerializedName(value = "privacy_policy_website")
    var privacyPolicyWebsite: String? = null

    @SerializedName(value = "license_agreement_website")
    var licenseAgreementWebsite: String? = null

    @SerializedName(value = "image_data_version")
    var imageDataVersion: String? = null

    @SerializedName(value = "avoid_cache")
    var avoidCache: Boolean? = null

    /**
     * Unlike avoidCache, this is non-nullable and defaults to false when the JSON key is absent.
     */
    @SerializedName(value = "animated_sticker_pack")
    var animatedStickerPack: Boolean = false

    @SerializedName(value = "stickers")
    var stickers: ArrayList<StickerSerialized> = ArrayList()

    /**
     * The order of reads must match the order of writes in writeToParcel, because a Parcel has no
     * field names, only a position.
     */
    private constructor(parcel: Parcel) : this() {
        identifier = parcel.readString()
        name = parcel.readString()
        publisher = parcel.readString()
        trayImageFile = parcel.readString()
        publisherEmail = parcel.readString()
        publisherWebsite = parcel.readString()
        privacyPolicyWebsite = parcel.readString()
        licenseAgreementWebsite = parcel.readString()
        // The non-null assertion throws if the parcel held a null list; writeToParcel always
        // writes the non-null stickers list here.
        stickers = parcel.createTypedArrayList(StickerSerialized.CREATOR)!!
        imageDataVersion = parcel.readString()
        // Any nonzero byte gives true, so after unparceling avoidCache is never null.
        avoidCache = parcel.readByte() != 0.toByte()
        animatedStickerPack = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(name)
        parcel.writeString(publisher)
        parcel.writeString(trayImageFile)
        parcel.writeString(publisherEmail)
        parcel.writeString(publisherWebsite)
        parcel.writeString(privacyPolicyWebsite)
        parcel.writeString(licenseAgreementWebsite)
        parcel.writeTypedList(stickers)
        parcel.writeString(imageDataVersion)
        // avoidCache must be non-null before parceling, or the assertion throws; saveContentsJson
        // sets it to false.
        parcel.writeByte(if (avoidCache!!) 1 else 0)
        parcel.writeInt(if (animatedStickerPack) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<StickerPackSerialized> {
        override fun createFromParcel(parcel: Parcel): StickerPackSerialized {
            return StickerPackSerialized(parcel)
        }

        override fun newArray(size: Int): Array<StickerPackSerialized?> {
            return arrayOfNulls(size)
        }
    }

}
