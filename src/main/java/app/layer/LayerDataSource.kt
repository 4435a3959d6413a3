/*
 * Builds one file request from an item's back and front layer images, skipping absent ones, and
 * returns the file box's stream of combined results; back precedes front when both exist, and
 * missing layer data gives an empty request.
 */
package app.layer

import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import com.elvalia.duotonelib.model.ItemDataModel
import io.reactivex.rxjava3.core.Flowable

class LayerDataSource(private val fileBox: FileBox) {

    fun loadLayers(itemDataModel: ItemDataModel): Flowable<CombinedResponse> {
        val boxRequestList: MutableList<FileBoxRequest> = ArrayList()
        itemDataModel.layerData?.backLayerImageData?.let { boxRequestList.add(FileBoxRequest(it)) }
        itemDataModel.layerData?.frontLayerImageData?.let { boxRequestList.add(FileBoxRequest(it)) }
        val request = FileRequest(boxRequestList)
        return fileBox.fetch(request)
    }
}
