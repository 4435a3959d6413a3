/*
 * A Parcelable colour background item whose parcel holds only the hex string, written and read as
 * one string.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor

import android.os.Parcel
import android.os.Parcelable
import backgroundmodel.BackgroundItem2

/**
 * One fixed colour, given as a hex string that Color.parseColor reads (white by default).
 */
data class SingleColorModel(val colorHex: String = "#FFFFFF") : BackgroundItem2, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(colorHex)
    }

    /**
     * Naming the companion CREATOR gives the static field Android looks up; !! throws if the
     * string read back is null.
     */
    companion object CREATOR : Parcelable.Creator<SingleColorModel> {
        override fun createFromParcel(parcel: Parcel): SingleColorModel =
            SingleColorModel(parcel.readString()!!)

        override fun newArray(size: Int): Array<SingleColorModel?> = arrayOfNulls(size)
    }
}
