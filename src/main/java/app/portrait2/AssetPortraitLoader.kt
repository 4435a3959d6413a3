/*
 * Opens a portrait image from the app's bundled assets and decodes it into a bitmap, delivered as
 * a cold Observable of Resource states. Each subscription runs the work again and emits loading,
 * then either success with an asset layer item or error with the caught exception, then completes.
 */
package app.portrait2

import android.content.Context
import android.graphics.BitmapFactory
import app.portrait2.PortraitLayerBitmapItem.AssetPortraitLayerItem
import app.resource.Resource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import app.portrait3.PortraitLoadResult
import java.io.InputStream

class AssetPortraitLoader(context: Context) {

    /**
     * The application context is kept instead of the caller's context, so this loader does not
     * hold on to a shorter-lived one.
     */
    private val appContext = context.applicationContext

    private val assets = appContext.assets

    fun load(portraitLoadResult: PortraitLoadResult.SegmentedState): Observable<Resource<PortraitBitmapResult>> {
        return Observable.create {
            loadAssetPortrait(portraitLoadResult, it)
        }
    }

    private fun loadAssetPortrait(portraitLoadResult: PortraitLoadResult.SegmentedState, emitter: ObservableEmitter<Resource<PortraitBitmapResult>>) {
        emitter.onNext(Resource.loading(PortraitBitmapResult(null)))

        // This stays at a null layer item unless decoding finishes, so an error emission carries
        // an empty result.
        var portraitBitmapResult = PortraitBitmapResult(null)
        var exception: Exception? = null

        var inputStream: InputStream? = null

        try {
            // A null portrait URL is opened as an empty path.
            inputStream = assets.open(portraitLoadResult.portraitItem.portraitUrl.orEmpty())

            val bitmap = BitmapFactory.decodeStream(inputStream)

            portraitBitmapResult = PortraitBitmapResult(
                layerItem = AssetPortraitLayerItem(
                    assetPath = portraitLoadResult.portraitItem.portraitUrl,
                    bitmap = bitmap
                )
            )
        } catch (e: Exception) {
            exception = e
        } finally {
            inputStream?.close()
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
