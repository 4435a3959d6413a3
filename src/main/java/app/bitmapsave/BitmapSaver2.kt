/*
 * Saves a bitmap as a JPEG in the app cache, first rendering a GPUImage filter over it when the
 * filter group state is not empty. save returns an Observable that emits loading, then either
 * success with the bitmap and path or an error, and then completes. Failures arrive as
 * Resource.error values, never through onError. The work runs when the Observable is subscribed,
 * on the subscribing thread.
 */
package app.bitmapsave

import android.content.Context
import android.graphics.Bitmap
import com.elvalia.imagefilterlib.FilterGroupViewState
import com.elvalia.imagefilterlib.FilterViewStateMapper
import com.elvalia.imagefilterlib.R
import app.resource.Resource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import jp.co.cyberagent.android.gpuimage.GPUImage
import java.io.File
import java.io.FileOutputStream

class BitmapSaver2(context: Context) {
    /**
     * Keeping the application context stops this object from holding on to an Activity.
     */
    private val context = context.applicationContext
    private val filterFactory = FilterViewStateMapper(this.context)
    /**
     * The path is plain string concatenation of cacheDir, the directory string resource and the
     * millisecond time plus ".jpg", so any separators must come from the resource. For example,
     * two saves in the same millisecond get the same name, and the second overwrites the first.
     */
    fun writeToFile(bitmap: Bitmap): String {
        val timeStamp = System.currentTimeMillis().toString()
        val path =
            context.cacheDir.toString() + context.getString(R.string.directory) + timeStamp + ".jpg"
        val file = File(path)
        val parentFile = file.parentFile
        // The result of mkdirs is ignored; if the directory is missing, the FileOutputStream below
        // throws.
        parentFile?.mkdirs()
        // use closes the stream even when compress throws, and the exception still propagates to
        // the caller.
        FileOutputStream(path).use { fileOutputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
        }
        return path
    }
    fun save(bitmap: Bitmap?, filterGroupViewState: FilterGroupViewState): Observable<Resource<BitmapSaveResult?>> =
        Observable.create { emitter: ObservableEmitter<Resource<BitmapSaveResult?>> ->
            emitter.onNext(Resource.loading(null))
            // A null or recycled bitmap is reported as an error and the stream completes, so
            // subscribers must check the Resource status.
            if (bitmap == null) {
                emitter.onNext(Resource.error(null,IllegalArgumentException("Can not save bitmap. Bitmap is null.")))
                emitter.onComplete()
                return@create
            }
            if (bitmap.isRecycled) {
                emitter.onNext(Resource.error(null,IllegalArgumentException("Can not save bitmap. Bitmap is recycled.")))
                emitter.onComplete()
                return@create
            }
            val gpuImage: GPUImage
            try {
                val safeBitmap: Bitmap
                // The filter is rendered only when the state holds one; otherwise the bitmap is saved as is
                if (!filterGroupViewState.isEmpty2()) {
                    // A new GPUImage is created for each save.
                    gpuImage = GPUImage(context)
                    gpuImage.setFilter(filterFactory.mapGroupState(filterGroupViewState))
                    gpuImage.setImage(bitmap)
                    // The rendered result is copied into a mutable ARGB_8888 bitmap, and that copy
                    // is both written and returned.
                    safeBitmap = gpuImage.bitmapWithFilterApplied.copy(Bitmap.Config.ARGB_8888, true)
                } else {
                    // Without a filter, the caller's own bitmap is written and returned, so the
                    // result shares that instance.
                    safeBitmap = bitmap
                }
                val path = writeToFile(safeBitmap)
                emitter.onNext(Resource.success(BitmapSaveResult(safeBitmap, path)))
                emitter.onComplete()
            } catch (e: java.lang.Exception) {
                // Every exception, including file write failures, is rewrapped as
                // IllegalArgumentException with only its message, so the original exception is not
                // attached as the cause.
                emitter.onNext(Resource.error(null,IllegalArgumentException("Error occured while saving drip bitmap to file..${e.message ?: ""}")))
                emitter.onComplete()
            }
        }
}
