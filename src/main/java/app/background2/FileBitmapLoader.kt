/*
 * Looks up the local file path that a combined state's response records for the background URL,
 * decodes that file, and emits a loading Resource, then success or error, before completing.
 */
package app.background2

import android.graphics.BitmapFactory
import background.segmentation.BackgroundState
import com.elvalia.segmentationuilib.Resource
import io.reactivex.Observable

/***
 * Converts file results to bitmaps.
 */
class FileBitmapLoader {

    fun loadFile(backgroundLoadResult: BackgroundState.CombinedState): Observable<Resource<BackgroundBitmapResult>> {

        return Observable.create { emitter ->

            emitter.onNext(Resource.loading(BackgroundBitmapResult(null)))

            // Maps each record URL to its file path; a duplicate URL keeps the path of the last
            // item.
            val map = HashMap<String, String>()
            backgroundLoadResult.fileBoxMultiResponse.items.forEach {
                map[it.record.url] = it.record.filePath
            }

            var resultItem: BackgroundBitmapItem.FileBitmapItem? = null
            var exception: Exception? = null

            try {
                // A URL missing from the map gives a null path, and decodeFile returns null
                // instead of throwing when a file can't be decoded, so these cases end as success
                // with a null bitmap.
                val bitmap = BitmapFactory.decodeFile(
                    map[backgroundLoadResult.backgroundItem.backgroundUrl]
                )
                resultItem = BackgroundBitmapItem.FileBitmapItem(
                    bitmap = bitmap
                )

            } catch (e: Exception) {
                exception = e
            }

            // Only an exception escaping decodeFile or the item construction takes the error
            // branch.
            if (exception != null) {
                emitter.onNext(Resource.error(BackgroundBitmapResult(resultItem), exception))
            } else {
                emitter.onNext(Resource.success(BackgroundBitmapResult(resultItem)))
            }

            emitter.onComplete()
        }
    }
}
