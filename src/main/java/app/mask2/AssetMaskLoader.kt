/*
 * Loads a mask image bundled in the app's assets as an Observable of Resource states. Each
 * subscription emits loading, then either success with an asset bitmap item or error with an empty
 * result, then completes. The decoding runs on whatever thread subscribes.
 */
package app.mask2

import android.content.Context
import android.graphics.BitmapFactory
import app.hdr.MaskState
import app.resource.Resource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class AssetMaskLoader(context: Context) {

    private val appContext: Context = context.applicationContext

    private val assetManager = appContext.assets

    fun loadMask(maskLoadResult: MaskState.MaskLoaded): Observable<Resource<MaskBitmapResult>> {
        return Observable.create { loadMaskAsync(maskLoadResult, it) }
    }

    private fun loadMaskAsync(
        maskLoadResult: MaskState.MaskLoaded,
        emitter: ObservableEmitter<Resource<MaskBitmapResult>>
    ) {
        emitter.onNext(Resource.loading(MaskBitmapResult(maskBitmapItem = null)))
        var maskBitmapItem: MaskBitmapItem? = null
        var error: Exception? = null
        try {
            // The mask's downloadUrl serves as the asset path, with null mapped to an empty path,
            // and the stream is closed once decoding finishes.
            val bitmap = assetManager.open(maskLoadResult.maskItem.downloadUrl ?: "").use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
            maskBitmapItem = MaskBitmapItem.AssetBitmapItem(bitmap)
        } catch (exception: java.lang.Exception) {
            error = exception
        }
        if (error != null) {
            emitter.onNext(Resource.error(data = MaskBitmapResult(maskBitmapItem = null), error = error))
        } else {
            emitter.onNext(Resource.success(MaskBitmapResult(maskBitmapItem)))
        }
        emitter.onComplete()
    }
}
