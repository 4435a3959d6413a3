/*
 * Outcomes emitted by SegmentationProcessor: a mask with its file path, a failure with its cause,
 * or a progress tick.
 */
package app.mask

import android.graphics.Bitmap

sealed class SegmentationResult {
    class Success(
        val bitmap: Bitmap?,
        val segmentedBitmap: Bitmap?,
        val maskFilePath: String
    ) : SegmentationResult()

    class Failure(
        val throwable: Throwable
    ) : SegmentationResult()

    class Progress(
        val progress: Int
    ) : SegmentationResult()
}
