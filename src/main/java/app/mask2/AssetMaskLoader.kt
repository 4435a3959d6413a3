package app.mask2

import android.content.Context
import android.graphics.BitmapFactory
import app.hdr.EvnoTraState
import app.resource.Resource
import kz.m_2
import kz.n_2

class AssetMaskLoader(context: Context) {

    /**
     * Keeps the application context so an Activity passed in is not held by this loader.
     */
    private val appContext: Context = context.applicationContext

    private val assetManager = appContext.assets

    fun loadMask(maskLoadResult: EvnoTraState.EvnoTraLoaded): m_2<Resource<MaskBitmapResult>> {
        return m_2.q { loadMaskAsync(maskLoadResult, it) }
    }

    private fun loadMaskAsync(
        maskLoadResult: EvnoTraState.EvnoTraLoaded,
        emitter: n_2<Resource<MaskBitmapResult>>
    ) {
        // A loading result with no mask item goes out before any decoding.
        emitter.c(Resource.loading(MaskBitmapResult(maskBitmapItem = null)))
        var maskBitmapItem: MaskBitmapItem? = null
        var error: Exception? = null
        try {
            // downloadUrl is used as an asset path; a missing asset throws from open and ends up
            // as an error result.
            val bitmap = assetManager.open(maskLoadResult.maskItem.downloadUrl ?: "").use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
            maskBitmapItem = MaskBitmapItem.AssetBitmapItem(bitmap)
        } catch (exception: java.lang.Exception) {
            error = exception
        }
        if (error != null) {
            emitter.c(Resource.error(data = MaskBitmapResult(maskBitmapItem = null), throwable = error))
        } else {
            emitter.c(Resource.success(MaskBitmapResult(maskBitmapItem)))
        }
        // Completes after exactly one final result, error or success.
        emitter.onComplete()
    }
}
