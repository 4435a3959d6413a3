package com.elvalia.segmentationuilib

import android.graphics.Bitmap

/**
 * The source photo of the screen: not set yet, loaded (with the path it is saved under, if any),
 * or not loadable.
 */
sealed class SegmentationState(open val bitmap: Bitmap?, open val picturePath: String?) {

    object Initial : SegmentationState(null, null)

    class Loaded(override val bitmap: Bitmap, override val picturePath: String?) : SegmentationState(bitmap, picturePath)

    object Error : SegmentationState(null, null)
}
