/*
 * A decoded bitmap tagged by where it came from, a file or an asset; each subtype keeps its source
 * path next to the bitmap.
 */
package app.portrait2

import android.graphics.Bitmap

sealed class PortraitLayerBitmapItem(open val bitmap: Bitmap?) {

    class FilePortraitLayerItem(
        val filePath: String?,
        override val bitmap: Bitmap?
    ) : PortraitLayerBitmapItem(bitmap)

    class AssetPortraitLayerItem(
        val assetPath: String?,
        override val bitmap: Bitmap?
    ) : PortraitLayerBitmapItem(bitmap)
}
