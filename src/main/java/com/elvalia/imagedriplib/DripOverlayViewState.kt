/*
 * Saves two Matrix values with the view's state: each is written as nine floats after the
 * superclass state, and the private parcel constructor reads them back in the same order.
 */
package com.elvalia.imagedriplib

import android.graphics.Matrix
import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Saved state of DripOverlayView: the user's pan/zoom matrix and the drip's edit matrix.
 */
class DripOverlayViewState : View.BaseSavedState {

    var contentMatrix = Matrix()
    var editMatrix = Matrix()

    constructor(superState: Parcelable) : super(superState)

    private constructor(parcel: Parcel) : super(parcel) {
        // The reads must follow the write order in writeToParcel, content matrix first and edit
        // matrix second, or the two matrices swap.
        contentMatrix.setValues(FloatArray(9).also { parcel.readFloatArray(it) })
        editMatrix.setValues(FloatArray(9).also { parcel.readFloatArray(it) })
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeFloatArray(FloatArray(9).also { contentMatrix.getValues(it) })
        out.writeFloatArray(FloatArray(9).also { editMatrix.getValues(it) })
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DripOverlayViewState> {
            override fun createFromParcel(parcel: Parcel) = DripOverlayViewState(parcel)

            override fun newArray(size: Int) = arrayOfNulls<DripOverlayViewState>(size)
        }
    }
}
