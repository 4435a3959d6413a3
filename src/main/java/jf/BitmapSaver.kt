package jf

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.StringRes
import app.bitmapsave.BitmapSaveResult
import app.resource.Resource
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import io.reactivex.Observable
import java.io.File

/**
 * saveDirectory is a string resource that carries its own slashes, e.g. "/Folder/".
 */
class BitmapSaveRequest(
    val bitmap: Bitmap,
    val imageFileExtension: ImageFileExtension,
    @StringRes val saveDirectory: Int
)

/**
 * Writes a bitmap under cacheDir, named by the millisecond timestamp.
 */
class BitmapSaver(context: Context) {

    private val context = context.applicationContext

    /**
     * Emits loading, then one success (bitmap and path) or error, then completes.
     */
    fun saveBitmap(request: BitmapSaveRequest): Observable<Resource<BitmapSaveResult>> =
        Observable.create { emitter ->
            emitter.onNext(Resource.loading(null))
            try {
                val path = request.imageFileExtension.writeTimestamped(
                    request.bitmap,
                    File(context.cacheDir, context.getString(request.saveDirectory))
                ).absolutePath
                emitter.onNext(Resource.success(BitmapSaveResult(request.bitmap, path)))
            } catch (e: Exception) {
                emitter.onNext(Resource.error(null, e))
            }
            emitter.onComplete()
        }
}
