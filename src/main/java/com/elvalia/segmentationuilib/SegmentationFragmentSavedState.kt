package com.elvalia.segmentationuilib

import android.graphics.RectF
import android.os.Parcelable
import com.elvalia.deeplinklib.model.DeepLinkResult
import kotlinx.parcelize.Parcelize

/**
 * What the user chose on the segmentation screen, kept across recreation and compared with the
 * deep link's choice to tell whether anything changed.
 */
@Parcelize
data class SegmentationFragmentSavedState(
    var segmentationType: SegmentationType = SegmentationType.SPIRAL,
    var shapeId: String? = null,
    var backgroundId: String? = null,
    var imagePath: String? = null,
    var customBitmapPath: String? = null,
    var croppedRect: RectF? = null,
    var motionDensity: Int? = null,
    var motionAlpha: Int? = null,
    var animateOnRestore: Boolean? = null,
    var hasZoomRestore: Boolean? = null
) : Parcelable {

    fun isChanged(other: SegmentationFragmentSavedState): Boolean = this != other

    companion object {
        fun createDefault() = SegmentationFragmentSavedState()

        /**
         * A motion link opens with the trail animated, a blur link with the background blurred.
         */
        fun fromDeepLinkData(data: DeepLinkResult.SegmentationDeepLinkData) = SegmentationFragmentSavedState(
            segmentationType = SegmentationType.valueOf(data.tab.name),
            shapeId = data.spiralId,
            backgroundId = data.backgroundId,
            animateOnRestore = data.hasMotion,
            hasZoomRestore = data.hasBlur
        )
    }
}
