package imageutils

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap

object BitmapUtils {

    /**
     * The longest side, at most maxSize, at which count bitmaps (4 bytes a pixel when argb, else
     * 2) still take at most a quarter of the app's heap; never below 300.
     */
    @JvmStatic
    fun calculateMaxSize(context: Context?, count: Int, maxSize: Float, argb: Boolean): Int {
        var size = maxSize.toInt()
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return size
        val heapBytes = activityManager.memoryClass * 1024L * 1024L
        val bytesPerPixel = if (argb) 4 else 2
        while (size > 300 && count.toLong() * size * size * bytesPerPixel > heapBytes / 4) {
            size = size * 9 / 10
        }
        return size
    }

    /**
     * Decodes the file upright with its longer side at most maxSize. A scrapbook photo is drawn
     * over other photos with its shadow, so it is decoded with alpha (ARGB_8888).
     */
    @JvmStatic
    fun decodeFile(path: String, maxSize: Int, isScrapBook: Boolean): Bitmap? {
        val bitmap = BitmapDecoder.decodeBitmap(path, maxSize) ?: return null
        if (isScrapBook && bitmap.config != Bitmap.Config.ARGB_8888) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        return bitmap
    }

    /**
     * The install referrer appended to store links; this build keeps none.
     */
    @JvmStatic
    fun getReferrer(context: Context?): String = ""
}
