/*
 * Holds the bitmap that was saved and its file path.
 */
package app.bitmapsave

import android.graphics.Bitmap

data class BitmapSaveResult(
    val bitmap: Bitmap?,
    val savedPath: String?
) {
    companion object
}
