/*
 * Turns a background item into a FileBox fetch and returns the resulting stream of combined
 * responses.
 */
package app.background.files

import com.elvalia.imagedriplib.view.background.japper.BackgroundItem
import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import io.reactivex.rxjava3.core.Flowable

class BackgroundFileLoader(private val fileBox: FileBox) {

    fun loadFiles(background: BackgroundItem): Flowable<CombinedResponse> {
        val requests = mutableListOf<FileBoxRequest>()
        // A null URL leaves the request list empty, yet fetch is still called.
        background.backgroundUrl?.let {
            requests.add(FileBoxRequest(it))
        }
        return fileBox.fetch(FileRequest(requests))
    }
}
