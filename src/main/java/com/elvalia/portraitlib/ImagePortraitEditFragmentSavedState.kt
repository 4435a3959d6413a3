package com.elvalia.portraitlib

import android.os.Parcelable
import app.portrait.colorpicker.PortraitColorSource
import com.elvalia.portraitlib.view.portrait.japper.PortraitColor
import kotlinx.parcelize.Parcelize

/**
 * The portrait editor's choices: segmentation type, selected portrait and mask colour.
 */
@Parcelize
data class ImagePortraitEditFragmentSavedState(
    var segmentationType: PortraitSegmentationType,
    var selectedPortraitId: String?,
    var portraitColor: PortraitColor
) : Parcelable {

    fun isSame(other: ImagePortraitEditFragmentSavedState): Boolean {
        return this == other
    }

    companion object {
        fun createDefault(): ImagePortraitEditFragmentSavedState {
            return ImagePortraitEditFragmentSavedState(
                segmentationType = PortraitSegmentationType.PORTRAIT_OVERLAY,
                selectedPortraitId = null,
                portraitColor = PortraitColorSource.colors[0]
            )
        }
    }
}
