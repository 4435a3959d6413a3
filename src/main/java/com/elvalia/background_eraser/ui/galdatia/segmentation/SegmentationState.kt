/*
 * States that SegmentationLoader publishes: Success carries the mask bitmap and its cache path,
 * and Failure carries the error.
 */
package com.elvalia.background_eraser.ui.galdatia.segmentation

import android.graphics.Bitmap

sealed class SegmentationState {

    object Idle : SegmentationState()
    object Loading : SegmentationState()

    class Success(val segmentedBitmap: Bitmap?, val maskFilePath: String) : SegmentationState()
    class Failure(val throwable: Throwable) : SegmentationState()
}
