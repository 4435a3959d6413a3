package com.elvalia.stickerlibdata.data.remote.model

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.stickerlibdata.data.common.AvailableType
import com.google.gson.annotations.SerializedName

/**
 * Raw data class that maps sticker market item JSON to data objects.
 * */
internal data class RemoteStickerMarketItem(
    /**
     * Id of the market group.
     * */
    @SerializedName("marketGroupId")
    val marketGroupId: String,

    /**
     * Preview image path of the market group.
     * */
    @SerializedName("marketGroupPreviewImage")
    val marketGroupPreviewImage: String,

    /**
     * Cover image path of the market detail.
     * */
    @SerializedName("marketDetailCoverImage")
    val marketDetailCoverImage: String,

    /**
     * Availability type of the item.
     * */
    @SerializedName("fontAvailableType")
    val availableType: AvailableType,

    /**
     * Sticker category of the item.
     * */
    @SerializedName("stickerCategory")
    val remoteStickerCategory: RemoteStickerCategory

) : Parcelable {
    override fun describeContents() = 0
    /**
     * Write order must match the read order in Creator.createFromParcel; reordering either side
     * shifts every field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(marketGroupId)
        dest.writeString(marketGroupPreviewImage)
        dest.writeString(marketDetailCoverImage)
        // Stored by enum name, so renaming an AvailableType constant makes valueOf throw on
        // parcels written with the old name.
        dest.writeString(availableType.name)
        dest.writeParcelable(remoteStickerCategory, flags)
    }


    class Creator : Parcelable.Creator<RemoteStickerMarketItem> {
        override fun createFromParcel(parcel: Parcel): RemoteStickerMarketItem {
            // Each !! throws if the parcel holds null, so every field is required.
            return RemoteStickerMarketItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                AvailableType.valueOf(parcel.readString()!!),
                parcel.readParcelable(RemoteStickerMarketItem::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<RemoteStickerMarketItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemoteStickerMarketItem> = Creator()
    }
}
