/*
 * Carries a mask-edit request, together with the editing state saved alongside it, across Bundles
 * as a hand-written Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same
 * field order: the two paths, the brush type by enum name, the brush fraction, then each drawing
 * list as a count followed by that many DrawingData entries. createDefault supplies the values the
 * fragment holds before it reads its arguments.
 */
package com.elvalia.maskeditlib.ui

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.maskeditlib.ui.view.data.DrawingData

data class MaskEditFragmentRequestData(
    val bitmapPath: String?,
    val maskPath: String?,
    val lastBrushType: BrushType,
    val brushPercent: Float,
    val currentDrawingDataList: List<DrawingData>,
    val currentRedoDrawingDataList: List<DrawingData>
) : Parcelable {

    companion object {
        /**
         * Defaults are no paths, the CLEAR brush, a brush fraction of 0.3 of the seek-bar range,
         * and empty undo and redo lists.
         */
        fun createDefault(): MaskEditFragmentRequestData {
            return MaskEditFragmentRequestData(
                bitmapPath = null,
                maskPath = null,
                lastBrushType = BrushType.CLEAR,
                brushPercent = 0.3f,
                currentDrawingDataList = listOf(),
                currentRedoDrawingDataList = listOf()
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MaskEditFragmentRequestData> =
            object : Parcelable.Creator<MaskEditFragmentRequestData> {

                override fun createFromParcel(parcel: Parcel): MaskEditFragmentRequestData {
                    val bitmapPath = parcel.readString()
                    val maskPath = parcel.readString()
                    // The brush type is read back by name. A name that is not in BrushType makes
                    // valueOf throw, and a null string fails at !!.
                    val lastBrushType = BrushType.valueOf(parcel.readString()!!)
                    val brushPercent = parcel.readFloat()

                    val currentDrawingDataListSize = parcel.readInt()
                    // Each list is read as its count and then that many entries decoded in order;
                    // a count of 0 yields an empty list.
                    val currentDrawingDataList = (0 until currentDrawingDataListSize).map {
                        DrawingData.CREATOR.createFromParcel(parcel)
                    }

                    val currentRedoDrawingDataListSize = parcel.readInt()
                    val currentRedoDrawingDataList = (0 until currentRedoDrawingDataListSize).map {
                        DrawingData.CREATOR.createFromParcel(parcel)
                    }

                    return MaskEditFragmentRequestData(
                        bitmapPath = bitmapPath,
                        maskPath = maskPath,
                        lastBrushType = lastBrushType,
                        brushPercent = brushPercent,
                        currentDrawingDataList = currentDrawingDataList,
                        currentRedoDrawingDataList = currentRedoDrawingDataList
                    )
                }

                override fun newArray(size: Int): Array<MaskEditFragmentRequestData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bitmapPath)
        parcel.writeString(maskPath)
        // Stored by name so that createFromParcel can use valueOf; reordering the enum constants
        // does not change the stored values.
        parcel.writeString(lastBrushType.name)
        parcel.writeFloat(brushPercent)

        // The count is written before the entries so the reader knows how many DrawingData to
        // decode.
        parcel.writeInt(currentDrawingDataList.size)
        currentDrawingDataList.forEach { drawingData ->
            drawingData.writeToParcel(parcel, flags)
        }

        parcel.writeInt(currentRedoDrawingDataList.size)
        currentRedoDrawingDataList.forEach { drawingData ->
            drawingData.writeToParcel(parcel, flags)
        }
    }
}
