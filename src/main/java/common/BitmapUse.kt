package common

import android.graphics.Bitmap

/**
 * Runs block with the bitmap only when there is one and it is not recycled.
 */
inline fun Bitmap?.use(block: (Bitmap) -> Unit) {
    if (this != null && !isRecycled) {
        block(this)
    }
}
