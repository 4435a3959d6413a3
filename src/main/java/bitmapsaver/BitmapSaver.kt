package bitmapsaver

import android.content.Context
import android.graphics.Bitmap
import app.resource2.Resource
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a bitmap to a new cache file; the result carries its path.
 */
class BitmapSaver(context: Context) {

    private val context = context.applicationContext

    fun save(request: BitmapSaveRequest): Single<Resource<SavedBitmap>> {
        return Single.fromCallable {
            try {
                val directory = File(context.cacheDir, context.getString(request.directoryRes))
                directory.mkdirs()
                val file = File(directory, System.currentTimeMillis().toString() + request.fileExtension.extensionName)
                FileOutputStream(file).use { output ->
                    val format = if (request.fileExtension == ImageFileExtension.PNG) {
                        Bitmap.CompressFormat.PNG
                    } else {
                        Bitmap.CompressFormat.JPEG
                    }
                    request.bitmap.compress(format, 100, output)
                }
                Resource.createSuccess(SavedBitmap(file.absolutePath))
            } catch (e: Exception) {
                Resource.createError(null, e)
            }
        }
    }

    data class SavedBitmap(val path: String)
}
