/*
 * Compresses a bitmap to a JPEG file in a "filtered" subfolder of the app cache and emits a Uri
 * for that file through a Single. A null or recycled bitmap, or any Exception while writing, makes
 * the Single succeed with Uri.EMPTY instead of failing, so callers must check for that value.
 */
package app.filter4

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import io.reactivex.Single

class FilterCache(context: Context) {

    private val dir = File(context.cacheDir, "/filtered")

    init {
        // Creates the folder once so that later FileOutputStream calls can create files inside it.
        dir.mkdirs()
    }

    fun getFilteredUri(filterId: String, bitmap: Bitmap?): Single<Uri> {
        return Single.create { emitter ->
            try {
                if (bitmap == null || bitmap.isRecycled) {
                    emitter.onSuccess(Uri.EMPTY)
                    return@create
                }

                // The millisecond prefix keeps repeated calls for the same filter from overwriting
                // each other; for example, time 123 and id "abc" give "filter123abc.jpg".
                val outputFile = File(dir, "filter${System.currentTimeMillis()}${filterId}.jpg")

                val outputStream = FileOutputStream(outputFile)
                try {
                    outputStream.use {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                        outputStream.flush()
                    }
                } catch (ex: Exception) {
                    // Removes the partly written file, then rethrows so that the outer catch emits
                    // Uri.EMPTY.
                    outputFile.delete()
                    throw ex
                }

                emitter.onSuccess(Uri.fromFile(outputFile))
            } catch (ex: Exception) {
                ex.printStackTrace()

                emitter.onSuccess(Uri.EMPTY)
            }
        }
    }

}
