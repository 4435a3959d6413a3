package app.imageloader

import android.graphics.Bitmap

/**
 * The decoded layers of a duotone item. The background is never null once loaded (its bitmap may
 * be), so the item's background colour is drawn; the foreground is null without a front layer.
 */
data class BitmapLoadResult(
    val background: LayerBitmap?,
    val foreground: LayerBitmap?
)

data class LayerBitmap(val bitmap: Bitmap?)
