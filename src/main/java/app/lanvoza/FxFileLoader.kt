/*
 * Wraps the item's fxUrl in a one-entry FileRequest and returns FileBox's Flowable of combined
 * responses. When the url is null, the request list is empty.
 */
package app.lanvoza

import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import com.elvalia.imagefxlib.japper.FxItem
import io.reactivex.rxjava3.core.Flowable

class FxFileLoader(private val fileBox: FileBox) {

  fun fetchFxFiles(item: FxItem): Flowable<CombinedResponse> {
    val fileBoxRequests = mutableListOf<FileBoxRequest>()

    item.fxUrl?.let { url ->
      fileBoxRequests.add(FileBoxRequest(url))
    }

    val fileRequest = FileRequest(fileBoxRequests)
    return fileBox.fetch(fileRequest)
  }
}
