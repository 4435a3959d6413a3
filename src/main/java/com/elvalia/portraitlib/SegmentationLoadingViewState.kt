/*
 * Derives a loading indicator visibility from a segmentation result and carries the segmentation
 * type along unchanged.
 */
package com.elvalia.portraitlib

import android.view.View
import segmentation2.SegmentationResult

data class SegmentationLoadingViewState(
    private val segmentationResult: SegmentationResult?,
    val segmentationType: PortraitSegmentationType?
) {

    val loadingVisibility: Int
        get() = if (segmentationResult is SegmentationResult.Progress) {
            View.VISIBLE
        } else {
            View.GONE
        }

    companion object {

        /**
         * Starts with no result and no type, so the indicator begins gone.
         */
        fun createInitial(): SegmentationLoadingViewState {
            return SegmentationLoadingViewState(
                segmentationResult = null,
                segmentationType = null
            )
        }
    }
}
