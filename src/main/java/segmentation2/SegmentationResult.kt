/*
 * Results pushed through a segmentation stream: a mask with its bounds, file path and source
 * bitmap, a failure, or a progress tick count.
 */
package segmentation2

import android.graphics.Bitmap
import android.graphics.RectF

sealed class SegmentationResult {
    class Success(
        val segmentedBitmap: Bitmap?,
        val segmentedRectF: RectF,
        val maskFilePath: String,
        val originalBitmap: Bitmap?,
    ) : SegmentationResult()

    class Error(val throwable: Throwable) : SegmentationResult()

    class Progress(val progress: Int) : SegmentationResult()
}
