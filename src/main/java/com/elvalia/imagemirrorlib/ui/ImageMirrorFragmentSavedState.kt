/*
 * Holds three integers (two color resource ids and a selected mirror id) and carries them through
 * an Android Parcel. fromConfigData copies the same three fields out of a MirrorConfigData, or
 * yields the defaults when given null. writeToParcel and CREATOR must agree on field order,
 * because the parcel stores bare ints with no names.
 */
package com.elvalia.imagemirrorlib.ui

import android.os.Parcel
import android.os.Parcelable
import mirrorres.Colors

data class ImageMirrorFragmentSavedState(
    val accentColorRes: Int = Colors.blue,
    val iconFilterColorRes: Int = Colors.blueLight,
    var selectedMirrorId: Int = 1,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(accentColorRes)
        parcel.writeInt(iconFilterColorRes)
        parcel.writeInt(selectedMirrorId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun fromConfigData(data: MirrorConfigData?): ImageMirrorFragmentSavedState {
            if (data == null) {
                return ImageMirrorFragmentSavedState()
            }

            return ImageMirrorFragmentSavedState(
                accentColorRes = data.accentColorRes,
                iconFilterColorRes = data.iconFilterColorRes,
                selectedMirrorId = data.selectedMirrorId
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageMirrorFragmentSavedState> {
            override fun createFromParcel(parcel: Parcel): ImageMirrorFragmentSavedState {
                // Reads the ints back in the order writeToParcel wrote them, which is also
                // constructor order: accent, icon filter, then selected mirror id.
                return ImageMirrorFragmentSavedState(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ImageMirrorFragmentSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
