package app.layer

import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import com.elvalia.duotonelib.model.ItemDataModel
import reactive.Single

class LayerDataSource(private val fileBox: FileBox) {

    fun loadLayers(itemDataModel: ItemDataModel): Single<CombinedResponse> {
        // The back layer is requested first, then the front. Swapping these lines changes their
        // order inside the single FileRequest.
        val boxRequestList: MutableList<FileBoxRequest> = ArrayList()
        boxRequestList.add(FileBoxRequest(itemDataModel.layerData.backLayerImageData))
        boxRequestList.add(FileBoxRequest(itemDataModel.layerData.frontLayerImageData))
        val request = FileRequest(boxRequestList)
        return fileBox.fetch(request)
    }
}
