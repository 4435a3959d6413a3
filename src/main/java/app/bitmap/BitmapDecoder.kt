/*
 * Decodes an image file at reduced resolution and turns it upright by its EXIF orientation tag.
 * loadOrientedBitmap reads the tag, then decodeSampledBitmap runs a bounds-only pass and picks a
 * power-of-two factor from calculateInSampleSize before the real decode. Last, rotateBitmap
 * applies the matching transform and recycles the unrotated copy.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

object BitmapDecoder {
    fun calculateInSampleSize(options: BitmapFactory.Options, reqSize: Int): Int {
        var width = options.outWidth
        var height = options.outHeight
        var inSampleSize = 1
        // It halves only while the longer side would still exceed reqSize after halving, so the
        // decoded longer side stays above reqSize and below about twice it; for example, 4000x3000
        // with reqSize 1000 halves once and returns 2. Zero or negative sizes skip the loop and
        // give 1.
        while (Math.max(width, height) / 2 > reqSize) {
            width /= 2
            height /= 2
            inSampleSize *= 2
        }
        return inSampleSize
    }

    fun loadOrientedBitmap(
        selectedImagePath: String,
        bitmapMaxSize: Int
    ): Bitmap? {
        var orientation = 0
        try {
            val exif = ExifInterface(selectedImagePath)
            // If the read fails, orientation stays 0, which rotateBitmap treats as no transform.
            orientation = exif.getAttributeInt("Orientation", 0)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val orientedBitmap = decodeSampledBitmap(selectedImagePath, bitmapMaxSize) ?: return null
        return rotateBitmap(orientedBitmap, orientation)
    }

    private fun decodeSampledBitmap(s: String, reqSize: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(s, options)
        val inSampleSize = calculateInSampleSize(options, reqSize)
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = inSampleSize
        return BitmapFactory.decodeFile(s, decodeOptions)
    }

    fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap? {
        try {
            var newBitmap: Bitmap?
            val matrix: Matrix = Matrix()
            // Cases follow the EXIF orientation scale: 2 mirrors, 3 turns 180°, 6 and 8 turn 90°
            // and -90°, and 4, 5 and 7 mirror after turning; 0, 1 and unknown values return the
            // input untouched.
            when (orientation) {
                2 -> matrix.setScale(-1f, 1f)
                3 -> matrix.setRotate(180f)
                4 -> {
                    matrix.setRotate(180f)
                    matrix.postScale(-1f, 1f)
                }
                5 -> {
                    matrix.setRotate(90f)
                    matrix.postScale(-1f, 1f)
                }
                6 -> matrix.setRotate(90f)
                7 -> {
                    matrix.setRotate(-90f)
                    matrix.postScale(-1f, 1f)
                }
                8 -> matrix.setRotate(-90f)
                else -> return bitmap
            }
            try {
                val rotatedBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // The input is recycled only when a distinct bitmap came back, so after a
                // successful transform callers must not touch the bitmap they passed in.
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle()
                }
                newBitmap = rotatedBitmap
            } catch (e2: OutOfMemoryError) {
                newBitmap = null
                e2.printStackTrace()
            }
            return newBitmap
        } catch (e3: Exception) {
            e3.printStackTrace()
            return null
        }
    }
}
