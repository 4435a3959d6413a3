/*
 * Tags a possibly null mask bitmap with its source, either a bundled asset or a file on disk.
 */
package app.mask2

import android.graphics.Bitmap

sealed class MaskBitmapItem(open val bitmap: Bitmap?) {
    class AssetBitmapItem(override val bitmap: Bitmap?) : MaskBitmapItem(bitmap)
    class FileBitmapItem(override val bitmap: Bitmap?) : MaskBitmapItem(bitmap)
}
