package evnotra

import android.graphics.Bitmap

/**
 * Results of mask processing: the processed bitmaps, a failure or the segmentation progress.
 */

sealed class MaskResult {
    /**
     * The fields are nullable, but MaskProcessor only emits success with all three bitmaps
     * non-null.
     */
    class MaskSuccess(val hdrAppliedBitmap: Bitmap?, val thresholdAppliedBitmap: Bitmap?, val maskBitmap: Bitmap?, val maskFilePath: String) : MaskResult()
    class MaskFailure(val throwable: Throwable) : MaskResult()
    class MaskProgress(val progress: Int) : MaskResult()
}
