/*
 * Outcomes that a segmentation run publishes: a progress tick, a caught error, or a finished mask
 * with its source bitmap, border bounds and cache path.
 */
package app.mask3

import android.graphics.Bitmap
import android.graphics.RectF

sealed class SegmentationState {

    class Progress(val progress: Int) : SegmentationState()

    class Error(val throwable: Throwable) : SegmentationState()

    class Segmented(
        val segmentedBitmap: Bitmap?,
        editedMaskBitmap: Bitmap?,
        val originalBitmap: Bitmap?,
        val segmentedBitmapRect: RectF,
        val maskFilePath: String
    ) : SegmentationState() {

        var editedMaskBitmap: Bitmap? = editedMaskBitmap
    }
}
