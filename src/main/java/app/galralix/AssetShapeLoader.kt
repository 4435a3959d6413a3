package app.galralix

import android.content.Context
import android.graphics.BitmapFactory
import app.segmentation.view.ShapeState
import com.elvalia.segmentationuilib.LoadResult
import java.io.InputStream
import kz.m_2
import kz.n_2

class AssetShapeLoader(context: Context) {

    /**
     * The application context is kept, so this loader never holds on to an Activity.
     */
    private val context = context.applicationContext

    private val assets = this.context.assets

    fun load(galraLixResult: ShapeState.ProcessingState): m_2<LoadResult<FilterUiState>> {
        return m_2.q { loadAssetLayers(galraLixResult, this, it) }
    }

    private fun loadAssetLayers(
        galraLixResult: ShapeState.ProcessingState,
        loader: AssetShapeLoader,
        emitter: n_2<LoadResult<FilterUiState>>
    ) {
        // A loading state with no layers is emitted before any asset is opened.
        emitter.c(LoadResult.loading(FilterUiState(arrayListOf())))
        var exception: Exception? = null

        val layers = arrayListOf<ShapeLayer>()
        // A null layer list skips the loop and ends in a success with no layers.
        galraLixResult.shape.getLayers()?.forEach {
            var layerInputStream: InputStream? = null
            try {
                layerInputStream = loader.assets.open(it.getLayerPath() ?: "")
                val layer = ShapeLayer.AssetShapeLayer(
                    layerOrder = it.getLayerOrder(),
                    layerBitmap = BitmapFactory.decodeStream(layerInputStream),
                    layerShape = galraLixResult.shape
                )
                layers.add(layer)
            } catch (e: Exception) {
                // A failing layer is skipped and the loop goes on. Only the last exception is
                // kept.
                exception = e
            } finally {
                // The stream is closed whether decoding succeeded or threw.
                layerInputStream?.close()
            }

        }

        // One failure is enough to make the result an error. It still carries every layer that did
        // load.
        exception?.apply {
            emitter.c(LoadResult.error(FilterUiState(layers), this))
        } ?: run {
            emitter.c(LoadResult.success(FilterUiState(layers)))
        }

        emitter.onComplete()
    }
}
