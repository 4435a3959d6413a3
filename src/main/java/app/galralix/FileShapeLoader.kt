/*
 * Loads the layers of a completed shape from files already saved to storage, emitting loading,
 * then success or error, then completion, like the asset loader. Layer paths are urls, resolved
 * through a map built from the response items; a failing layer is skipped and the last exception
 * marks the result as an error carrying the layers that loaded.
 */
package app.galralix

import android.content.Context
import android.graphics.BitmapFactory
import app.segmentation.view.ShapeState
import com.elvalia.segmentationuilib.Resource
import java.io.File
import java.io.FileInputStream
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class FileShapeLoader(private val context: Context) {
    fun load(shapeResult: ShapeState.CompletedState): Observable<Resource<ShapeLayers>> {
        return Observable.create { loadFileLayers(shapeResult, it) }
    }

    private fun loadFileLayers(
        shapeResult: ShapeState.CompletedState,
        emitter: ObservableEmitter<Resource<ShapeLayers>>
    ) {
        emitter.onNext(Resource.loading(ShapeLayers(arrayListOf())))

        var exception: Exception? = null

        // Maps each record's url to the path of its downloaded file.
        val pathMap = hashMapOf<String, String>()
        // If two items share a url, the later item's file path wins.
        shapeResult.fileBoxMultiResponse.items.forEach { data ->
            pathMap[data.record.url] = data.record.filePath
        }

        val layers = arrayListOf<ShapeLayer>()

        shapeResult.shape4.getLayers()?.forEach {
            try {
                // A layer url with no downloaded file throws here, is caught below, and leaves
                // that layer out.
                val maskPath = pathMap[it.getLayerPath()] ?: throw IllegalArgumentException("Layer path is null")
                // BitmapFactory returns null for undecodable data, so a layer can hold a null
                // bitmap without any exception.
                val layer = ShapeLayer.FileShapeLayer(
                    layerOrder = it.getLayerOrder(),
                    layerBitmap = FileInputStream(File(maskPath)).use { stream -> BitmapFactory.decodeStream(stream) },
                    layerShape = shapeResult.shape4
                )
                layers.add(layer)
            } catch (e: Exception) {
                exception = e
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
