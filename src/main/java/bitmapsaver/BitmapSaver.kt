/*
 * Saves a bitmap only when the returned Single is subscribed. The file goes into the cache
 * subfolder named by the request's resource.
 */
package bitmapsaver

import android.content.Context
import app.resource2.Resource
import io.reactivex.Single
import java.io.File

/**
 * Writes a bitmap to a new cache file; the result carries its path.
 */
class BitmapSaver(context: Context) {

    /**
     * Keeps the application context, so a passed-in activity is not held.
     */
    private val context = context.applicationContext

    fun save(request: BitmapSaveRequest): Single<Resource<SavedBitmap>> {
        return Single.fromCallable {
            try {
                val file = request.fileExtension.writeTimestamped(
                    request.bitmap,
                    File(context.cacheDir, context.getString(request.directoryRes))
                )
                Resource.createSuccess(SavedBitmap(file.absolutePath))
            } catch (e: Exception) {
                Resource.createError(null, e)
            }
        }
    }

    data class SavedBitmap(val path: String)
}
