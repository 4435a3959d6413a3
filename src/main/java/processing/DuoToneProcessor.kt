package processing

import android.content.Context
import android.graphics.Bitmap
import app.resource.Resource
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps a file copy of a decoded source image, so the duotone screen works from a file like for a
 * picked photo; emits loading, then the bitmap with its file or the error.
 */
class DuoToneProcessor(context: Context) {

    private val filesDir = context.applicationContext.filesDir

    fun process(request: ProcessorRequest): Observable<Resource<ProcessorResult>> {
        return Observable.create { emitter ->
            emitter.onNext(Resource.loading(null))
            try {
                val directory = File(filesDir, request.directoryPath).apply { mkdirs() }
                val file = File(directory, "${System.currentTimeMillis()}${request.fileExtension.extensionName}")
                val format = when (request.fileExtension) {
                    ImageFileExtension.PNG -> Bitmap.CompressFormat.PNG
                    ImageFileExtension.JPG -> Bitmap.CompressFormat.JPEG
                }
                FileOutputStream(file).use { request.bitmap.compress(format, 100, it) }
                emitter.onNext(Resource.success(ProcessorResult(request.bitmap, file)))
            } catch (e: Exception) {
                emitter.onNext(Resource.error(null, e))
            }
            emitter.onComplete()
        }
    }
}
