/*
 * Outcomes a segmentation run emits: zero or more Progress ticks, then one Success carrying the
 * bitmaps and cached mask path, or one Failure.
 */
package segmentation3

import android.graphics.Bitmap

sealed class SegmentationResult {

    class Success(
        val bitmap: Bitmap?,
        val segmentedBitmap: Bitmap?,
        val maskFilePath: String
    ) : SegmentationResult()

    class Failure(val throwable: Throwable) : SegmentationResult()

    class Progress(val progress: Int) : SegmentationResult()
}
