/*
 * Decodes an asset image into a bitmap, giving null when the file can't be opened or decoded.
 */
package app.shared.util

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException

fun AssetManager.decodeAssetBitmap(filePath: String): Bitmap? {
    return try {
        open(filePath).use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        null
    }
}
