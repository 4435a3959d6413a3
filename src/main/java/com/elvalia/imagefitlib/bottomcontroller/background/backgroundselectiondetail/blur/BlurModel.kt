/*
 * Immutable blur setting, a level out of a maximum, written to a Parcel and read back as two ints
 * in the same order.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur

import android.os.Parcel
import android.os.Parcelable
import backgroundmodel.BackgroundItem2

data class BlurModel(val blurLevel: Int = 2, val blurLevelMax: Int = 4) : BackgroundItem2, Parcelable {
    /**
     * Multiplying as a float before dividing keeps precision: level 2 of 4 gives 200 / 4 = 50.
     */
    fun getProgressPercent() = (blurLevel * 100F / blurLevelMax).toInt()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(blurLevel)
        dest.writeInt(blurLevelMax)
    }

    companion object CREATOR : Parcelable.Creator<BlurModel> {
        override fun createFromParcel(parcel: Parcel): BlurModel =
            BlurModel(parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<BlurModel?> = arrayOfNulls(size)
    }
}
