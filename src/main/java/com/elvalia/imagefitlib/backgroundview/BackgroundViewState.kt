/*
 * writeToParcel writes the fields after the superclass state in a fixed order: four rect floats,
 * the nine matrix values, then the ratio and double-tap names. The private parcel constructor
 * reads them back in that same order, so both sides must change together or restored state is read
 * from the wrong offsets.
 */
package com.elvalia.imagefitlib.backgroundview

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio

/**
 * Saved state of BackgroundView: the ratio rect, the photo's matrix, the ratio and the double-tap
 * step.
 */
class BackgroundViewState : View.BaseSavedState {

    var viewRect = RectF()
    var transformMatrix = Matrix()
    var aspectRatio = AspectRatio.ASPECT_INS_1_1
    var doubleTapStatus = DoubleTapStatus.FIT

    constructor(superState: Parcelable) : super(superState)

    private constructor(parcel: Parcel) : super(parcel) {
        viewRect = RectF(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat())
        // A Matrix has nine values, and readFloatArray needs an array of the same length that was
        // written.
        val values = FloatArray(9)
        parcel.readFloatArray(values)
        transformMatrix = Matrix().apply { setValues(values) }
        // valueOf throws if a saved name no longer matches an enum constant, and !! throws on a
        // null string.
        aspectRatio = AspectRatio.valueOf(parcel.readString()!!)
        doubleTapStatus = DoubleTapStatus.valueOf(parcel.readString()!!)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeFloat(viewRect.left)
        out.writeFloat(viewRect.top)
        out.writeFloat(viewRect.right)
        out.writeFloat(viewRect.bottom)
        val values = FloatArray(9)
        transformMatrix.getValues(values)
        out.writeFloatArray(values)
        out.writeString(aspectRatio.name)
        out.writeString(doubleTapStatus.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BackgroundViewState> {
            override fun createFromParcel(parcel: Parcel) = BackgroundViewState(parcel)

            override fun newArray(size: Int): Array<BackgroundViewState?> = arrayOfNulls(size)
        }
    }
}
