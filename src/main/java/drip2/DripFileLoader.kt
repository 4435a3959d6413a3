package drip2

import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import com.elvalia.imagedriplib.view.drip.japper.BralaNia
import io.reactivex.Flowable

class DripFileLoader constructor(private val fileBox: FileBox) {

    /**
     * Drip URL first, then shadow URL. A null URL is skipped, so the request can hold two, one or
     * no entries.
     */
    fun loadDripFiles(drip: BralaNia): Flowable<CombinedResponse> {

        val requestList = ArrayList<FileBoxRequest>()

        drip.dripUrl?.let { dripUrl ->
            requestList.add(
                FileBoxRequest(
                    fileUrl = dripUrl
                )
            )
        }

        drip.shadowUrl?.let { shadowUrl ->
            requestList.add(
                FileBoxRequest(
                    fileUrl = shadowUrl
                )
            )
        }

        val fileRequest = FileRequest(
            requestList = requestList
        )

        return fileBox.load(fileRequest = fileRequest)
    }
}
