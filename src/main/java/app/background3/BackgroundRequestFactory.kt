/*
 * Turns a background item into one combined file fetch via the file box, giving callers a single
 * stream of responses.
 */
package app.background3

import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import app.files.CombinedResponse
import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import io.reactivex.rxjava3.core.Flowable

class BackgroundRequestFactory(private val fileBox: FileBox) {
    fun createRequest(background: BackgroundItem): Flowable<CombinedResponse> {
        val fileRequests = mutableListOf<FileBoxRequest>()
        // With no URL nothing is added, so the request carries an empty list.
        background.backgroundUrl?.let { url ->
            val backReq = FileBoxRequest(url)
            fileRequests.add(backReq)
        }

        val request = FileRequest(fileRequests)
        return fileBox.fetch(request)
    }
}
