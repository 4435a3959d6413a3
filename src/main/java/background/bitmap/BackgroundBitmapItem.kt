/*
 * Tags a possibly null decoded background bitmap with its source, asset or file, in a sealed
 * hierarchy.
 */
package background.bitmap

import android.graphics.Bitmap

sealed class BackgroundBitmapItem(open val bitmap: Bitmap?) {
    class AssetBitmapItem(
        override val bitmap: Bitmap?
    ) : BackgroundBitmapItem(bitmap)

    class FileBitmapItem(
        override val bitmap: Bitmap?
    ) : BackgroundBitmapItem(bitmap)
}
