/*
 * Carries the segmentation screen's outcome: an optional bitmap, its saved path and whether item
 * removal was chosen.
 */
package com.elvalia.segmentationuilib

import android.graphics.Bitmap

data class SegmentationFragmentResultData(
    val bitmap: Bitmap? = null,
    val bitmapSavedPath: String? = null,
    val isSelectedItemRemoval: Boolean = false
) {
    /**
     * Force-unwraps bitmap, so reading it throws when bitmap is null.
     */
    val resultBitmap: Bitmap
        get() = bitmap!!

    /**
     * The removal item leaves the background transparent.
     */
    val isTransparent: Boolean
        get() = isSelectedItemRemoval
}
