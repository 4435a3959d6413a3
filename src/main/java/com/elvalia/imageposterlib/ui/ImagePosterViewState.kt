/*
 * Keeps the person matrix across view recreation as its nine values, written to the parcel right
 * after the base view state.
 */
package com.elvalia.imageposterlib.ui

import android.graphics.Matrix
import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * The poster view's saved state: the user's move/scale/rotate matrix of the person.
 */
class ImagePosterViewState : View.BaseSavedState {

    private val matrixValues = FloatArray(9)

    constructor(superState: Parcelable) : super(superState)

    private constructor(parcel: Parcel) : super(parcel) {
        // Reads in the order writeToParcel wrote, base state first and then the nine floats; the
        // array length must match the one written.
        parcel.readFloatArray(matrixValues)
    }

    fun saveMatrix(matrix: Matrix) {
        matrix.getValues(matrixValues)
    }

    fun getSavedMatrix(): Matrix = Matrix().apply { setValues(matrixValues) }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeFloatArray(matrixValues)
    }

    companion object {
        /**
         * Parcelable needs a static CREATOR field, and JvmField makes the companion property one.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImagePosterViewState> {
            override fun createFromParcel(source: Parcel): ImagePosterViewState = ImagePosterViewState(source)
            override fun newArray(size: Int): Array<ImagePosterViewState?> = arrayOfNulls(size)
        }
    }
}
