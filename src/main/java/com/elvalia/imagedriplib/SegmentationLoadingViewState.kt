/*
 * Maps a segmentation result to the loader's visibility. The loader is visible only while the
 * result is Progress, and gone for any other result or null.
 */
package com.elvalia.imagedriplib

import android.view.View
import app.segmentation2.SegmentationResult

data class SegmentationLoadingViewState(
    val segmentationResult: SegmentationResult?
) {
    val visibility: Int
        get() = if (segmentationResult is SegmentationResult.Progress) View.VISIBLE else View.GONE

    companion object {
        /**
         * The state starts at Progress(0), so the loader is visible from the start.
         */
        fun createInitial(): SegmentationLoadingViewState {
            return SegmentationLoadingViewState(
                segmentationResult = SegmentationResult.Progress(0)
            )
        }
    }
}
