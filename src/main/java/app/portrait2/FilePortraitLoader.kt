/*
 * Decodes a portrait from a local file and emits loading, then success or error, then completion
 * on each subscription. The file path is found through the download records in the combined state:
 * each record's URL is mapped to its path, and the portrait's URL is then looked up in that map.
 */
package app.portrait2

import android.content.Context
import android.graphics.BitmapFactory
import app.portrait2.PortraitLayerBitmapItem.FilePortraitLayerItem
import app.resource.Resource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import app.portrait3.PortraitLoadResult
import java.io.File
import java.io.FileInputStream

class FilePortraitLoader(context: Context) {

    private val appContext = context

    fun load(portraitLoadResult: PortraitLoadResult.CombinedState): Observable<Resource<PortraitBitmapResult>> {
        return Observable.create {
            loadFileBitmap(portraitLoadResult, it)
        }
    }

    private fun loadFileBitmap(
        portraitLoadResult: PortraitLoadResult.CombinedState,
        emitter: ObservableEmitter<Resource<PortraitBitmapResult>>
    ) {
        emitter.onNext(Resource.loading(PortraitBitmapResult(null)))

        // Records that share a URL overwrite one another, so the last one in the list wins.
        val currentUrlFilePathMap = HashMap<String?, String?>()
        portraitLoadResult.fileBoxMultiResponse.items.forEach {
            currentUrlFilePathMap[it.record.url] = it.record.filePath
        }

        var portraitBitmapResult = PortraitBitmapResult(null)
        var exception: Exception? = null

        try {
            // If no record has this URL, or the record's path is null, !! throws a
            // NullPointerException, which is caught and emitted as an error.
            val filePath = currentUrlFilePathMap[portraitLoadResult.portraitItem.portraitUrl]!!
            // use closes the stream whether or not decoding succeeds, and BitmapFactory returns a
            // null bitmap instead of throwing when the data can't be decoded.
            val bitmap = FileInputStream(
                File(filePath)
            ).use { BitmapFactory.decodeStream(it) }

            portraitBitmapResult = PortraitBitmapResult(
                layerItem = FilePortraitLayerItem(
                    filePath = portraitLoadResult.portraitItem.portraitUrl,
                    bitmap = bitmap
                )
            )
        } catch (e: Exception) {
            exception = e
        }

        if (exception != null) {
            emitter.onNext(
                Resource.error(
                    portraitBitmapResult,
                    exception
                )
            )
        } else {
            emitter.onNext(Resource.success(portraitBitmapResult))
        }

        emitter.onComplete()
    }
}
