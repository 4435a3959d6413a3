/*
 * Parcelable state of the image-fit screen that nests a BackgroundModelSavedState at the start of
 * its parcel. The selected type, detail-visibility flag, aspect ratio and cache path follow it.
 * The defaults are a blur background, BACKGROUND, hidden details and AspectRatio.ASPECT_INS_1_1.
 */
package com.elvalia.imagefitlib

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurModel
import com.elvalia.imagefitlib.bottomcontroller.main.ImageFitSelectedType

data class ImageFitFragmentSavedState(
    var backgroundModelSavedState: BackgroundModelSavedState = BackgroundModelSavedState(
        blurModel = BlurModel()
    ),
    var selectedType: ImageFitSelectedType = ImageFitSelectedType.BACKGROUND,
    var isDetailSelectionVisible: Boolean = false,
    var lastAspectRatio: AspectRatio = AspectRatio.ASPECT_INS_1_1,
    var cacheFilePath: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested state is written inline with no class marker, so createFromParcel must read
        // it first through its CREATOR.
        backgroundModelSavedState.writeToParcel(parcel, flags)
        // Enums are stored by name; on reading, valueOf throws IllegalArgumentException for an
        // unknown name, and !! throws if the string is null.
        parcel.writeString(selectedType.name)
        // Written as 1 or 0, and read back as true for any nonzero value.
        parcel.writeInt(if (isDetailSelectionVisible) 1 else 0)
        parcel.writeString(lastAspectRatio.name)
        parcel.writeString(cacheFilePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageFitFragmentSavedState> {
        override fun createFromParcel(parcel: Parcel): ImageFitFragmentSavedState {
            return ImageFitFragmentSavedState(
                BackgroundModelSavedState.CREATOR.createFromParcel(parcel),
                ImageFitSelectedType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                AspectRatio.valueOf(parcel.readString()!!),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ImageFitFragmentSavedState?> {
            return arrayOfNulls(size)
        }
    }
}
