/*
 * Sealed states HdrProcessor emits: Idle while segmentation progresses, Failure with its cause, or
 * Success with result bitmaps and mask path.
 */
package hdr

import android.graphics.Bitmap

sealed class HdrState {

    class Success(
        val hdrAppliedBitmap: Bitmap?,
        val thresholdAppliedBitmap: Bitmap?,
        val maskBitmap: Bitmap?,
        val maskFilePath: String
    ) : HdrState() {
        /**
         * Returns the same reference as hdrAppliedBitmap.
         */
        val hdrBitmap: Bitmap?
            get() = hdrAppliedBitmap

        val thresholdBitmap: Bitmap?
            get() = thresholdAppliedBitmap
    }

    object Idle : HdrState()

    class Failure(val throwable: Throwable) : HdrState()
}
