/*
 * Lets the image screen's style, position, file paths, size limit and cache prefix survive being
 * saved and restored by flattening them into a Parcel and reading them back in the same order.
 */
package com.elvalia.magiclib.ui.magic

import android.os.Parcel
import android.os.Parcelable

data class MagicImageFragmentSavedState(
    var styleId: String? = null,
    var modPosition: Int = 1,
    var filePath: String = "",
    var cacheFilePath: String? = null,
    var maxSize: Int = 2000,
    val cachePrefix: Long = System.currentTimeMillis()
) : Parcelable {

    /**
     * Parcel values carry no names, so this write order must match the read order in
     * createFromParcel field for field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(styleId)
        dest.writeInt(modPosition)
        dest.writeString(filePath)
        dest.writeString(cacheFilePath)
        dest.writeInt(maxSize)
        dest.writeLong(cachePrefix)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MagicImageFragmentSavedState> {

        override fun createFromParcel(parcel: Parcel): MagicImageFragmentSavedState {
            // filePath is always written from a non-null String, so the non-null assertion holds
            // for parcels made by writeToParcel.
            return MagicImageFragmentSavedState(
                styleId = parcel.readString(),
                modPosition = parcel.readInt(),
                filePath = parcel.readString()!!,
                cacheFilePath = parcel.readString(),
                maxSize = parcel.readInt(),
                cachePrefix = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MagicImageFragmentSavedState?> {
            return arrayOfNulls(size)
        }

    }
}
