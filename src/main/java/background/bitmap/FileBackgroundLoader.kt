/*
 * Loads a background bitmap from a file path recorded in the state's file box response, wrapped in
 * an Observable of Resource values. Each subscription runs loadFileBitmap, which emits loading,
 * then success or error, then completes.
 */
package background.bitmap

import android.content.Context
import android.graphics.BitmapFactory
import app.background.BackgroundItemState
import com.elvalia.imagedriplib.Resource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.FileInputStream

class FileBackgroundLoader(private val context: Context) {

    fun load(backgroundLoadResult: BackgroundItemState.FileBoxState): Observable<Resource<BackgroundBitmapResult>> {
        return Observable.create<Resource<BackgroundBitmapResult>> {
            loadFileBitmap(backgroundLoadResult, it)
        }
    }

    companion object {

        /*
         Loads original full size quality bitmap as result.
        */
        private fun loadFileBitmap(
            backgroundLoadResult: BackgroundItemState.FileBoxState,
            emitter: ObservableEmitter<Resource<BackgroundBitmapResult>>
        ) {
            emitter.onNext(Resource.loading(BackgroundBitmapResult()))

            // Record keys mapped to their stored file paths
            val hm: MutableMap<String?, String?> = HashMap()
            for (model in backgroundLoadResult.fileBoxMultiResponse.items) {
                // Duplicate urls keep the last item's file path; for example, two records for one
                // url with paths a then b map to b.
                hm[model.record.url] = model.record.filePath
            }

            var fileBitmapItem: BackgroundBitmapItem.FileBitmapItem? = null

            var error: Exception? = null
            try {
                val original = hm[backgroundLoadResult.backgroundItem.backgroundUrl]
                // A url missing from the map gives null here, and the resulting
                // NullPointerException is caught below as an error.
                val file = File(original!!)
                val bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }

                fileBitmapItem = BackgroundBitmapItem.FileBitmapItem(bitmap)

            } catch (exception: Exception) {
                error = exception
            }


            if (error != null) {
                // On failure the item is still null, so the error carries an empty result together
                // with the exception.
                emitter.onNext(Resource.error(BackgroundBitmapResult(fileBitmapItem),error))
            } else {
                emitter.onNext(Resource.success(BackgroundBitmapResult(fileBitmapItem)))
            }
            emitter.onComplete()
        }
    }

}
