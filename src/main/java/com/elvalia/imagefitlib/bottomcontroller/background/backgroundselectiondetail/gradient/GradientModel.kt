/*
 * A gradient background choice made of an orientation, two packed ARGB colour ints and a name. It
 * is written to a Parcel field by field, and createFromParcel must read the fields back in the
 * same order.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient

import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import backgroundmodel.BackgroundItem2

data class GradientModel(
    val orientation: GradientDrawable.Orientation,
    @param:ColorInt val startColor: Int,
    @param:ColorInt val endColor: Int,
    val name: String
) : BackgroundItem2,
    Parcelable {

    companion object CREATOR : Parcelable.Creator<GradientModel> {
        override fun createFromParcel(parcel: Parcel): GradientModel {

            // The orientation is stored by enum name, so valueOf throws on an unknown name. A null
            // string makes either !! throw.
            return GradientModel(
                GradientDrawable.Orientation.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GradientModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order here must mirror the read order in createFromParcel: name string, start
        // int, end int, name.
        dest.writeString(orientation.name)
        dest.writeInt(startColor)
        dest.writeInt(endColor)
        dest.writeString(name)
    }
}
