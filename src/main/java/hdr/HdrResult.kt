package hdr

import android.graphics.Bitmap

/**
 * Results of HdrLoader: loading while the person is segmented, then the HDR applied bitmap
 * with its segmentation mask, or the error.
 */
sealed class HdrResult {

    object Loading : HdrResult()

    class AdjustChangedState(
        val bitmap: Bitmap,
        val segmented: Bitmap,
        val maskFilePath: String
    ) : HdrResult()

    class Error(val throwable: Throwable) : HdrResult()
}
