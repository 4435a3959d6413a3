/*
 * Models what a segment run emits: Success with input, mask and mask path, Progress ticks, or
 * Failure.
 */
package segmentation

import android.graphics.Bitmap

sealed class SegmentationResult {
    class Success(val bitmap: Bitmap?, val segmentedBitmap: Bitmap?, val maskFilePath: String) :
        SegmentationResult()

    class Progress(val progress: Int) : SegmentationResult()

    class Failure(val throwable: Throwable) : SegmentationResult()
}
