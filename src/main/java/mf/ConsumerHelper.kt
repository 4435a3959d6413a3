package mf

import android.graphics.Bitmap

/**
 * Runs a block on a value only when there is one, so drawing code can skip missing bitmaps.
 */
object ConsumerHelper {

    inline fun <T : Any> runIfNotNull(value: T?, block: (T) -> Unit) {
        if (value != null) block(value)
    }

    /**
     * Skips a recycled bitmap as well as a missing one: drawing a recycled bitmap throws.
     */
    inline fun withBitmap(bitmap: Bitmap?, block: (Bitmap) -> Unit) {
        if (bitmap != null && !bitmap.isRecycled) block(bitmap)
    }
}
