/*
 * Holds inclusive min and max bounds and parcels them by hand. writeToParcel writes min and then
 * max, and createFromParcel reads them back in that order, so the two methods must stay matched.
 */
package com.elvalia.texteditorlib.ui.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Inclusive bounds of a style value, for example 0..255 for an alpha.
 */
data class Range(
    val min: Float,
    val max: Float
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(min)
        parcel.writeFloat(max)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Range> {
        override fun createFromParcel(parcel: Parcel): Range {
            return Range(parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<Range?> {
            return arrayOfNulls(size)
        }
    }
}
