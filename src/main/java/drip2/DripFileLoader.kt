/*
 * Collects the drip style's drip and shadow URLs into one FileRequest and returns the file box's
 * fetch for it as a single stream of combined responses.
 */
package drip2

import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import com.elvalia.imagedriplib.view.drip.japper.DripStyle
import io.reactivex.rxjava3.core.Flowable

class DripFileLoader constructor(private val fileBox: FileBox) {

    fun loadDripFiles(drip: DripStyle): Flowable<CombinedResponse> {

        val requestList = ArrayList<FileBoxRequest>()

        // A null URL adds no entry, so the request holds zero, one or two entries, with drip
        // before shadow.
        drip.dripUrl?.let { dripUrl ->
            requestList.add(
                FileBoxRequest(
                    url = dripUrl
                )
            )
        }

        drip.shadowUrl?.let { shadowUrl ->
            requestList.add(
                FileBoxRequest(
                    url = shadowUrl
                )
            )
        }

        val fileRequest = FileRequest(
            requests = requestList
        )

        return fileBox.fetch(fileRequest = fileRequest)
    }
}
