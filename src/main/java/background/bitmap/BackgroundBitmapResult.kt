/*
 * Wraps an optional background bitmap item; the default null means no bitmap.
 */
package background.bitmap

data class BackgroundBitmapResult(
    val backgroundBitmapItem: BackgroundBitmapItem? = null
)
