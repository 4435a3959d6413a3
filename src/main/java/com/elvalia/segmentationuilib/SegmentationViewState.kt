/*
 * Carries a segmentation view's three transform matrices, its x and y scale and its configuration
 * through saved instance state. The Parcel constructor must read fields in the same order that
 * writeToParcel writes them. CREATOR lets the platform rebuild the state from a Parcel.
 */
package com.elvalia.segmentationuilib

import android.graphics.Matrix
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.elvalia.segmentationuilib.data.SegmentationViewConfiguration

class SegmentationViewState : View.BaseSavedState {

    /**
     * Scratch buffer reused for every matrix during both writing and reading, sized to a Matrix's
     * nine values.
     */
    val matrixValues = FloatArray(9)

    var imageMatrix = Matrix()
    var previewMatrix = Matrix()
    var baseMatrix = Matrix()
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    var configuration = SegmentationViewConfiguration()

    constructor(superState: Parcelable) : super(superState)

    /**
     * Reads in the exact order writeToParcel writes: the image, preview and base matrices, then
     * scaleX, scaleY and configuration.
     */
    constructor(source: Parcel) : super(source) {
        source.readFloatArray(matrixValues)
        imageMatrix.setValues(matrixValues)

        source.readFloatArray(matrixValues)
        previewMatrix.setValues(matrixValues)

        source.readFloatArray(matrixValues)
        baseMatrix.setValues(matrixValues)

        scaleX = source.readFloat()
        scaleY = source.readFloat()
        // The !! throws if the parcel holds a null configuration.
        configuration = source.readParcelable<SegmentationViewConfiguration>(
            ::SegmentationViewConfiguration.javaClass.classLoader
        )!!
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)

        imageMatrix.getValues(matrixValues)
        out.writeFloatArray(matrixValues)

        previewMatrix.getValues(matrixValues)
        out.writeFloatArray(matrixValues)

        baseMatrix.getValues(matrixValues)
        out.writeFloatArray(matrixValues)

        out.writeFloat(scaleX)
        out.writeFloat(scaleY)
        out.writeParcelable(configuration, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SegmentationViewState> =
            object : Parcelable.Creator<SegmentationViewState> {
                override fun createFromParcel(source: Parcel): SegmentationViewState {
                    return SegmentationViewState(source)
                }

                override fun newArray(size: Int): Array<SegmentationViewState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
