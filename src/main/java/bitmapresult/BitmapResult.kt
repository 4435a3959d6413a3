package bitmapresult

import android.graphics.Bitmap

/**
 * The background shown behind the figure when it is not the blurred photo itself: a cropped
 * picture (from the gallery or the menu), or an edited one.
 */
sealed class BitmapResult(val bitmap: Bitmap?) {
    class Cropped(val path: String?, bitmap: Bitmap?) : BitmapResult(bitmap)

    class Edited(bitmap: Bitmap?) : BitmapResult(bitmap)
}
