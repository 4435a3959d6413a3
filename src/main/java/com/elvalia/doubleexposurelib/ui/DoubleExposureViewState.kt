/*
 * Carries DoubleExposureView's crop rect through a saved-state Parcel alongside the superclass
 * state. Writing and reading must keep the same order: the superclass state first, then left, top,
 * right and bottom.
 */
package com.elvalia.doubleexposurelib.ui

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Saved state of DoubleExposureView: the crop rect in bitmap pixels.
 */
class DoubleExposureViewState : View.BaseSavedState {

    private val savedCropRect = RectF()

    constructor(superState: Parcelable) : super(superState)

    private constructor(source: Parcel) : super(source) {
        savedCropRect.set(source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat())
    }

    fun setCroppedRect(rect: RectF) {
        savedCropRect.set(rect)
    }

    /**
     * Returns the held RectF itself, so any change the caller makes alters the saved rect.
     */
    fun getSavedCropRect(): RectF = savedCropRect

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeFloat(savedCropRect.left)
        out.writeFloat(savedCropRect.top)
        out.writeFloat(savedCropRect.right)
        out.writeFloat(savedCropRect.bottom)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DoubleExposureViewState> {
            override fun createFromParcel(source: Parcel): DoubleExposureViewState = DoubleExposureViewState(source)

            override fun newArray(size: Int): Array<DoubleExposureViewState?> = arrayOfNulls(size)
        }
    }
}
