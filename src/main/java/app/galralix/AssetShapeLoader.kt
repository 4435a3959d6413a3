/*
 * Loads the bitmap layers of a processing shape from the app's bundled assets and delivers them
 * through an Observable of Resource. Each subscription runs loadAssetLayers, which emits a loading
 * value with an empty list, then one success or error value, then completes. A layer that fails is
 * skipped and only the last exception is kept, so the error value still carries every layer that
 * did decode.
 */
package app.galralix

import android.content.Context
import android.graphics.BitmapFactory
import app.segmentation.view.ShapeState
import com.elvalia.segmentationuilib.Resource
import java.io.InputStream
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class AssetShapeLoader(context: Context) {

    private val context = context.applicationContext

    private val assets = this.context.assets

    fun load(shapeResult: ShapeState.ProcessingState): Observable<Resource<ShapeLayers>> {
        return Observable.create { loadAssetLayers(shapeResult, this, it) }
    }

    private fun loadAssetLayers(
        shapeResult: ShapeState.ProcessingState,
        loader: AssetShapeLoader,
        emitter: ObservableEmitter<Resource<ShapeLayers>>
    ) {
        emitter.onNext(Resource.loading(ShapeLayers(arrayListOf())))
        var exception: Exception? = null

        val layers = arrayListOf<ShapeLayer>()
        shapeResult.shape2.getLayers()?.forEach {
            var layerInputStream: InputStream? = null
            try {
                // A null layer path is passed on as an empty asset name rather than being skipped
                // beforehand.
                layerInputStream = loader.assets.open(it.getLayerPath() ?: "")
                val layer = ShapeLayer.AssetShapeLayer(
                    layerOrder = it.getLayerOrder(),
                    layerBitmap = BitmapFactory.decodeStream(layerInputStream),
                    layerShape = shapeResult.shape2
                )
                layers.add(layer)
            } catch (e: Exception) {
                exception = e
            } finally {
                // Closed in finally so the stream is released whether decoding succeeded or threw.
                layerInputStream?.close()
            }

        }

        exception?.apply {
            emitter.onNext(Resource.error(ShapeLayers(layers), this))
        } ?: run {
            emitter.onNext(Resource.success(ShapeLayers(layers)))
        }

        emitter.onComplete()
    }
}
