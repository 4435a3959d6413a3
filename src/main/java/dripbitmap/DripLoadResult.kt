package dripbitmap

import android.graphics.Bitmap

/**
 * The drip's cut shape and its overlay (the "shadow" file). Null items mean no bitmap.
 */
data class DripLoadResult(
    val dripBitmapItem: DripBitmapItem? = null,
    val overlayItem: DripBitmapItem? = null
) {
    data class DripBitmapItem(val bitmap: Bitmap?)
}
