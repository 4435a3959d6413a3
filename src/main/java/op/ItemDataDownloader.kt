package op

import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import com.elvalia.imageposterlib.japper.BaseData
import io.reactivex.Flowable

/**
 * Downloads the files of a remote poster (background, foreground layers, LUT and ACV) through the
 * FileBox; the combined response names each file's local path by its URL.
 */
class ItemDataDownloader(private val fileBox: FileBox) {

    fun download(data: BaseData): Flowable<CombinedResponse> {
        val urls = listOfNotNull(data.backgroundData?.url, data.lutFilePath, data.acvFilePath) +
            data.foregroundLayers.map { it.url }
        val request = FileRequest(urls.filter { it.isNotEmpty() }.distinct().map { FileBoxRequest(it) })
        return Flowable.fromPublisher(fileBox.fetch(request))
    }
}
