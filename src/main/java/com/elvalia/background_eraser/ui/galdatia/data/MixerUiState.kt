/*
 * Holds the images chosen for mixing and makes that state Parcelable. There is one background and
 * one foreground, and the foreground has original, segmented and edited forms, each with a bitmap
 * and a path. writeToParcel and CREATOR.createFromParcel must keep the same field order because
 * the parcel is read back by position.
 */
package com.elvalia.background_eraser.ui.galdatia.data

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.elvalia.background_eraser.ui.galdatia.PhotoType

data class MixerUiState(
    val photoType: PhotoType = PhotoType.NONE,
    val bgBitmap: Bitmap? = null,
    val bgBitmapPath: String? = null,
    val fgOrgBitmapPath: String? = null,
    val fgOrgBitmap: Bitmap? = null,
    val fgSegmentedBitmap: Bitmap? = null,
    val fgSegmentedBitmapPath: String? = null,
    val fgEditedSegmentedBitmap: Bitmap? = null,
    val fgEditedSegmentedBitmapPath: String? = null
) : Parcelable {

    /**
     * True only when the background, original foreground and segmented foreground bitmaps are all
     * set; the edited bitmap and all paths are ignored.
     */
    val isReadyToMix: Boolean
        get() = bgBitmap != null && fgSegmentedBitmap != null && fgOrgBitmap != null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by name and rebuilt with valueOf, so a constant renamed between write
        // and read throws when the parcel is read.
        parcel.writeString(photoType.name)
        parcel.writeParcelable(bgBitmap, flags)
        parcel.writeString(bgBitmapPath)
        parcel.writeString(fgOrgBitmapPath)
        parcel.writeParcelable(fgOrgBitmap, flags)
        parcel.writeParcelable(fgSegmentedBitmap, flags)
        parcel.writeString(fgSegmentedBitmapPath)
        parcel.writeParcelable(fgEditedSegmentedBitmap, flags)
        parcel.writeString(fgEditedSegmentedBitmapPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MixerUiState> {
        override fun createFromParcel(parcel: Parcel): MixerUiState {
            // Reads values in the order writeToParcel wrote them and passes them by position, so
            // the constructor's parameter order must match that order too.
            return MixerUiState(
                PhotoType.valueOf(parcel.readString()!!),
                parcel.readParcelable(MixerUiState::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(MixerUiState::class.java.classLoader),
                parcel.readParcelable(MixerUiState::class.java.classLoader),
                parcel.readString(),
                parcel.readParcelable(MixerUiState::class.java.classLoader),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MixerUiState?> {
            return arrayOfNulls(size)
        }
    }
}
