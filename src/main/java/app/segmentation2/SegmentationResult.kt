package app.segmentation2

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * Segmentation result.
 */
sealed class SegmentationResult {
    /**
     * Failure result.
     */
    class Failure(val throwable: Throwable) : SegmentationResult()

    /**
     * Progress result.
     */
    class Progress(val progress: Int) : SegmentationResult()

    /**
     * Success result.
     */
    class Success(
        val segmentedBitmap: Bitmap?,
        var editedMaskBitmap: Bitmap?,
        val originalBitmap: Bitmap?,
        val segmentedBitmapRect: RectF,
        val maskFilePath: String
    ) : SegmentationResult()
}
