package app.texture

import app.files.FileBox
import app.files.FileBoxRequest
import app.files.CombinedResponse
import app.files.FileRequest
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper.TextureItem
import io.reactivex.rxjava3.core.Flowable

class TextureRequestBuilder(private val fileBox: FileBox) {
    /**
     * A texture with a null textureUrl yields an empty request list, and fetch is still called
     * with it.
     */
    fun request(texture: TextureItem): Flowable<CombinedResponse> {
        val textureFileRequests = mutableListOf<FileBoxRequest>()
        texture.textureUrl?.let { urlString ->
            textureFileRequests.add(
                FileBoxRequest(url = urlString)
            )
        }
        val fileRequest = FileRequest(
            requests = textureFileRequests
        )
        return fileBox.fetch(fileRequest)
    }
}
