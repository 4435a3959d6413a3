package saver

import android.content.Context
import android.graphics.Bitmap
import app.resource2.Resource
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a bitmap into the request's folder of the app's files; emits the file or the error.
 */
class BitmapSaveProcessor(context: Context) {

    private val appContext = context.applicationContext

    fun save(request: BitmapSaveRequest): Observable<Resource<File>> {
        return Observable.fromCallable {
            try {
                val directory = File(appContext.filesDir, appContext.getString(request.directory)).apply { mkdirs() }
                val file = File(directory, "${System.currentTimeMillis()}${request.imageFileExtension.extensionName}")
                val format = when (request.imageFileExtension) {
                    ImageFileExtension.PNG -> Bitmap.CompressFormat.PNG
                    ImageFileExtension.JPG -> Bitmap.CompressFormat.JPEG
                }
                FileOutputStream(file).use { request.bitmap.compress(format, 100, it) }
                Resource.createSuccess(file)
            } catch (e: Exception) {
                Resource.createError<File>(null, e)
            }
        }
    }
}
