/*
 * Saved state for BlurView that carries the blur radius and the image matrix through a Parcel as
 * nine floats followed by an int. The parcel constructor must read these in the same order
 * writeToParcel writes them, after the superclass fields.
 */
package com.elvalia.background_eraser.ui.galdatia.view

import android.graphics.Matrix
import android.os.Parcel
import android.os.Parcelable
import android.view.View

class BlurViewState : View.BaseSavedState {

    private val matrixValues = FloatArray(9)
    var blurRadius: Int = 0
    var matrix = Matrix()

    constructor(source: Parcel) : super(source) {
        source.readFloatArray(matrixValues)
        matrix.setValues(matrixValues)
        blurRadius = source.readInt()
    }

    constructor(superState: Parcelable) : super(superState)

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        matrix.getValues(matrixValues)
        out.writeFloatArray(matrixValues)
        out.writeInt(blurRadius)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BlurViewState> {

            override fun createFromParcel(source: Parcel): BlurViewState {
                return BlurViewState(source)
            }

            override fun newArray(size: Int): Array<BlurViewState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
