/*
 * Contract for a suspending bitmap transformation toward a target ImageSize, identified by a
 * string key.
 */
package app.transform

import android.graphics.Bitmap
import app.size.ImageSize

interface BitmapTransform {
    suspend fun transform(input: Bitmap, size: ImageSize): Bitmap
    fun getCacheKey(): String
}
