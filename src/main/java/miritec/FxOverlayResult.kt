package miritec

import android.graphics.Bitmap

/**
 * The decoded overlay of a light FX item; a null item means no overlay.
 */
data class FxOverlayResult(val fxOverlayItem: FxOverlayItem? = null) {
    data class FxOverlayItem(val bitmap: Bitmap?)
}
