/*
 * Puts one stroke into a Parcel as its size, its brush type by name and then its path's recorded
 * actions, and CREATOR reads them back in that order. The field order in the parcel differs from
 * the constructor order, so both methods must change together.
 */
package com.elvalia.maskeditlib.ui.view.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One finished stroke: its path and width in bitmap coordinates and the brush it was drawn with.
 */
data class DrawingData(
    val path: SerializablePath,
    val size: Float,
    val brushType: BrushType
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawingData> = object : Parcelable.Creator<DrawingData> {

            override fun createFromParcel(parcel: Parcel): DrawingData {
                val size = parcel.readFloat()
                val brushType = BrushType.valueOf(parcel.readString()!!)
                // The path comes last because SerializablePath reads a count and then that many
                // actions, taking in the rest of this stroke's data.
                val path = SerializablePath.createFromParcel(parcel)
                return DrawingData(path = path, size = size, brushType = brushType)
            }

            override fun newArray(size: Int): Array<DrawingData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(size)
        parcel.writeString(brushType.name)
        path.writeToParcel(parcel)
    }
}
