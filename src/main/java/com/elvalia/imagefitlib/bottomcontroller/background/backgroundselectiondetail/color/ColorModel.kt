/*
 * A background choice that holds one colour as a hex string and is made Parcelable by hand, so it
 * crosses a Parcel as a single string written and read back.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color

import android.os.Parcel
import android.os.Parcelable
import backgroundmodel.BackgroundItem2

data class ColorModel(val colorHex: String) : BackgroundItem2, Parcelable {
    companion object CREATOR : Parcelable.Creator<ColorModel> {
        override fun createFromParcel(parcel: Parcel): ColorModel {
            // This throws if the parcel holds a null string at this position.
            return ColorModel(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ColorModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(colorHex)
    }
}
