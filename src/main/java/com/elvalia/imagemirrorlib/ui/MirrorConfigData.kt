/*
 * Holds the mirror screen configuration: two color resource ids and a selected mirror id,
 * defaulting to Colors values and id 1. It can be built from ImageMirrorFragmentSavedState, from a
 * mirror deep link, or read back from a Parcel. Its field layout matches the saved state, so the
 * two convert field for field.
 */
package com.elvalia.imagemirrorlib.ui

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.deeplinklib.model.DeepLinkResult
import mirrorres.Colors

data class MirrorConfigData(
    val accentColorRes: Int = Colors.blue,
    val iconFilterColorRes: Int = Colors.blueLight,
    val selectedMirrorId: Int = 1,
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
        fun fromSavedState(imageMirrorFragmentSavedState: ImageMirrorFragmentSavedState): MirrorConfigData {
            return MirrorConfigData(
                accentColorRes = imageMirrorFragmentSavedState.accentColorRes,
                iconFilterColorRes = imageMirrorFragmentSavedState.iconFilterColorRes,
                selectedMirrorId = imageMirrorFragmentSavedState.selectedMirrorId
            )
        }

        // Only mirror ids from 1 to 48 are accepted; anything else falls back to the defaults.
        fun fromDeepLink(data: DeepLinkResult.MirrorDeepLinkData?): MirrorConfigData {
            // Example: mirrorId 12 gives the default colors with id 12, while 0, 49 or a null link
            // all give MirrorConfigData() with id 1.
            val mirrorId = data?.mirrorId
            if (mirrorId != null) {
                if (mirrorId in 1..48) {
                    return MirrorConfigData(
                        selectedMirrorId = mirrorId
                    )
                }

                return MirrorConfigData()
            }

            return MirrorConfigData()
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<MirrorConfigData> {
            override fun createFromParcel(parcel: Parcel): MirrorConfigData {
                // Constructor arguments are positional, so the reads must follow writeToParcel's
                // order exactly.
                return MirrorConfigData(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<MirrorConfigData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
