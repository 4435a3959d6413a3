package imageutils

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import kotlin.math.max

/**
 * Decodes an image file so that its longer side is at most maxSize, turned upright by its EXIF
 * orientation. Returns null when the file can not be decoded.
 */
object BitmapDecoder {

    @JvmStatic
    fun decodeBitmap(path: String, maxSize: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        // Halving by the power of two keeps the decode cheap; the exact size comes from scaling.
        var sampleSize = 1
        while (max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2
        }
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        }) ?: return null

        val matrix = Matrix()
        val longerSide = max(decoded.width, decoded.height)
        if (maxSize in 1 until longerSide) {
            val scale = maxSize.toFloat() / longerSide
            matrix.postScale(scale, scale)
        }
        matrix.postRotate(readRotation(path).toFloat())
        if (matrix.isIdentity) return decoded
        return Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
    }

    /**
     * The longest side, at most preferredSize, at which a full-size edit of an image still fits
     * the app's memory: three bitmaps of that size (4 bytes a pixel when argb, else 2) may take a
     * quarter of the heap.
     */
    @JvmStatic
    fun getMaxSize(context: Context, preferredSize: Int, argb: Boolean): Int {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val heapBytes = activityManager.memoryClass * 1024L * 1024L
        val bytesPerPixel = if (argb) 4 else 2
        var size = preferredSize
        while (size > MIN_SIZE && 3L * size * size * bytesPerPixel > heapBytes / 4) {
            size = size * 3 / 4
        }
        return size
    }

    private const val MIN_SIZE = 500

    private fun readRotation(path: String): Int {
        val orientation = try {
            ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }
}
