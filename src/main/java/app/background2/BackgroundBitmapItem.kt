/*
 * Wraps a background bitmap in one of five subclasses so callers can tell by type which loader
 * produced it; each subclass only passes its nullable bitmap up to the base property.
 */
package app.background2

import android.graphics.Bitmap

sealed class BackgroundBitmapItem(
    open val bitmap: Bitmap?
) {
    class AssetBitmapItem(override val bitmap: Bitmap?) : BackgroundBitmapItem(
        bitmap = bitmap
    )

    class FileBitmapItem(override val bitmap: Bitmap?) : BackgroundBitmapItem(
        bitmap = bitmap
    )

    class CustomBitmapItem(override val bitmap: Bitmap?) : BackgroundBitmapItem(
        bitmap = bitmap
    )

    class EmptyBitmapItem(override val bitmap: Bitmap?) : BackgroundBitmapItem(
        bitmap = bitmap
    )

    class NullBitmapItem(override val bitmap: Bitmap?) : BackgroundBitmapItem(
        bitmap = bitmap
    )
}
