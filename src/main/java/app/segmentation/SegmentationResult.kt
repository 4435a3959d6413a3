package app.segmentation

import android.graphics.Bitmap

/**
 * Progress ticks, then either Completed with the person mask or Failed.
 */
sealed class SegmentationResult {
    class Progress(val progress: Int) : SegmentationResult()

    class Completed(var bitmap: Bitmap?, val maskFilePath: String) : SegmentationResult()

    class Failed(val error: Throwable) : SegmentationResult()
}
