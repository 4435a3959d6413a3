package dripbitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elvalia.imagedriplib.Resource
import dripdata.DripLoadState
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Decodes a drip's two bitmaps: from the assets for asset drips, from the downloaded files for
 * remote drips, none for the "none" drip.
 */
class DripLoader(context: Context) {

    private val assetManager = context.applicationContext.assets

    fun load(dripLoadState: DripLoadState): Observable<Resource<DripLoadResult>> {
        return when (dripLoadState) {
            is DripLoadState.SegmentingState -> Observable.create { emitter ->
                loadBitmaps(emitter, dripLoadState.drip.dripUrl, dripLoadState.drip.shadowUrl) { path ->
                    assetManager.open(path).use { BitmapFactory.decodeStream(it) }
                }
            }

            is DripLoadState.FileBoxState -> Observable.create { emitter ->
                // Downloaded files are found by their url.
                val files = dripLoadState.fileBoxMultiResponse.items.associate { it.record.url to it.record.filePath }
                loadBitmaps(emitter, dripLoadState.drip.dripUrl, dripLoadState.drip.shadowUrl) { url ->
                    BitmapFactory.decodeFile(files[url]!!)
                }
            }

            is DripLoadState.CompletedState -> Observable.just(Resource.success(DripLoadResult()))
        }
    }

    /**
     * Emits loading, then one success or error, then completes. A null path gives no bitmap.
     */
    private fun loadBitmaps(
        emitter: ObservableEmitter<Resource<DripLoadResult>>,
        dripPath: String?,
        overlayPath: String?,
        decode: (String) -> Bitmap?
    ) {
        emitter.onNext(Resource.loading(DripLoadResult()))
        try {
            val drip = dripPath?.let(decode)
            val overlay = overlayPath?.let(decode)
            emitter.onNext(
                Resource.success(
                    DripLoadResult(DripLoadResult.DripBitmapItem(drip), DripLoadResult.DripBitmapItem(overlay))
                )
            )
        } catch (exception: Exception) {
            emitter.onNext(Resource.error(DripLoadResult(), exception))
        }
        emitter.onComplete()
    }
}
