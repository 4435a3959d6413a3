/*
 * Puts the result of a mask edit into a Parcel and rebuilds it from one. writeToParcel writes the
 * fields in a fixed order, each list as its size followed by its elements, and
 * CREATOR.createFromParcel reads them back in exactly that order. The brush type travels by its
 * enum name. The two DrawingData lists go through DrawingData.writeToParcel and
 * DrawingData.CREATOR, so their element layout is defined there.
 */
package com.elvalia.maskeditlib.ui

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.maskeditlib.ui.view.data.DrawingData

/**
 * The edited mask (file and bitmap) with the brush and history, so a later edit can start where
 * this one ended.
 */
data class MaskEditFragmentResultData(
    val maskPath: String?,
    val maskBitmap: Bitmap?,
    val brushType: BrushType,
    val brushPercent: Float,
    val currentDrawingDataList: List<DrawingData>,
    val currentRedoDrawingDataList: List<DrawingData>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaskEditFragmentResultData> =
            object : Parcelable.Creator<MaskEditFragmentResultData> {

                // Read in the order writeToParcel writes.
                override fun createFromParcel(parcel: Parcel): MaskEditFragmentResultData {
                    val maskPath = parcel.readString()
                    val maskBitmap = parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader)
                    // The !! holds because brushType is non-null and is always written by name; a
                    // name that is not in BrushType makes valueOf throw.
                    val brushType = BrushType.valueOf(parcel.readString()!!)
                    val brushPercent = parcel.readFloat()
                    // Each list is read as a count and then that many elements; a count of 0 gives
                    // an empty list, and reading the two lists in the other order would misalign
                    // everything after.
                    val currentDrawingDataList = (0 until parcel.readInt()).map {
                        DrawingData.CREATOR.createFromParcel(parcel)
                    }
                    val currentRedoDrawingDataList = (0 until parcel.readInt()).map {
                        DrawingData.CREATOR.createFromParcel(parcel)
                    }
                    return MaskEditFragmentResultData(
                        maskPath = maskPath,
                        maskBitmap = maskBitmap,
                        brushType = brushType,
                        brushPercent = brushPercent,
                        currentDrawingDataList = currentDrawingDataList,
                        currentRedoDrawingDataList = currentRedoDrawingDataList
                    )
                }

                override fun newArray(size: Int): Array<MaskEditFragmentResultData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(maskPath)
        // A null bitmap is written too and comes back as null from readParcelable.
        parcel.writeParcelable(maskBitmap, flags)
        parcel.writeString(brushType.name)
        parcel.writeFloat(brushPercent)
        parcel.writeInt(currentDrawingDataList.size)
        currentDrawingDataList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(currentRedoDrawingDataList.size)
        currentRedoDrawingDataList.forEach { it.writeToParcel(parcel, flags) }
    }
}
