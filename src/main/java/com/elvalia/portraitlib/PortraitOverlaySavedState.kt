package com.elvalia.portraitlib

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * The overlay view's saved state: the portrait's image matrix and the crop rect.
 */
class PortraitOverlaySavedState : View.BaseSavedState {

    private val imageMatrixValues = FloatArray(9)
    private val cropRect = RectF()

    constructor(superState: Parcelable) : super(superState) {
        Matrix().getValues(imageMatrixValues)
    }

    private constructor(parcel: Parcel) : super(parcel) {
        parcel.readFloatArray(imageMatrixValues)
        cropRect.set(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat())
    }

    fun setImageMatrix(matrix: Matrix) {
        matrix.getValues(imageMatrixValues)
    }

    fun getImageMatrix(): Matrix {
        return Matrix().apply { setValues(imageMatrixValues) }
    }

    fun setCropRect(rect: RectF) {
        cropRect.set(rect)
    }

    fun getCropRect(): RectF {
        return RectF(cropRect)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeFloatArray(imageMatrixValues)
        out.writeFloat(cropRect.left)
        out.writeFloat(cropRect.top)
        out.writeFloat(cropRect.right)
        out.writeFloat(cropRect.bottom)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PortraitOverlaySavedState> {
            override fun createFromParcel(source: Parcel): PortraitOverlaySavedState = PortraitOverlaySavedState(source)
            override fun newArray(size: Int): Array<PortraitOverlaySavedState?> = arrayOfNulls(size)
        }
    }
}
