package shapes

import com.elvalia.segmentationuilib.views.spiral.japper.Shape
import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import kz.g_2

class ShapeLayerMapper(private val fileBox: FileBox) {

    fun uploadShape(shape: Shape): g_2<CombinedResponse> {
        val requests = mutableListOf<FileBoxRequest>()
        // Null layers give an empty request list. A layer with a null layerPath is sent with an
        // empty path.
        shape.layers?.forEach { layer ->
            requests.add(FileBoxRequest(path = layer.layerPath ?: ""))
        }
        val requestBody = FileRequest(params = requests)
        return fileBox.upload(requestBody)
    }
}
