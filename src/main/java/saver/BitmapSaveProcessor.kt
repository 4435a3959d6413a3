package saver

import android.content.Context
import app.resource2.Resource
import io.reactivex.Observable
import java.io.File

/**
 * Writes a bitmap into the request's folder of the app's files; emits the file or the error.
 */
class BitmapSaveProcessor(context: Context) {

    private val appContext = context.applicationContext

    fun save(request: BitmapSaveRequest): Observable<Resource<File>> {
        return Observable.fromCallable {
            try {
                val file = request.imageFileExtension.writeTimestamped(
                    request.bitmap,
                    File(appContext.filesDir, appContext.getString(request.directory))
                )
                Resource.createSuccess(file)
            } catch (e: Exception) {
                Resource.createError<File>(null, e)
            }
        }
    }
}
