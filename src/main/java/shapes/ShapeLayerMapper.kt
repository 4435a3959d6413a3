/*
 * Builds one FileRequest holding a FileBoxRequest per layer, in layer order, and returns
 * fileBox.fetch for it unchanged.
 */
package shapes

import com.elvalia.segmentationuilib.views.spiral.japper.Shape
import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import io.reactivex.rxjava3.core.Flowable

class ShapeLayerMapper(private val fileBox: FileBox) {

    fun uploadShape(shape: Shape): Flowable<CombinedResponse> {
        val requests = mutableListOf<FileBoxRequest>()
        // Null layers give an empty request list, and a layer with a null layerPath still adds a
        // request with "" as its path.
        shape.layers?.forEach { layer ->
            requests.add(FileBoxRequest(layer.layerPath ?: ""))
        }
        val requestBody = FileRequest(requests)
        return fileBox.fetch(requestBody)
    }
}
