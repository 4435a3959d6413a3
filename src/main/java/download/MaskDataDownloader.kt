/*
 * Fetches a mask item's file as a one-file FileBox request and passes FileBox's responses on as a
 * Flowable.
 */
package download

import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import com.elvalia.doubleexposurelib.japper.MaskItem
import io.reactivex.Flowable

class MaskDataDownloader(private val fileBox: FileBox) {

    fun download(maskItem: MaskItem): Flowable<CombinedResponse> {
        // A null downloadUrl becomes an empty url instead of failing here.
        val request = FileRequest(listOf(FileBoxRequest(maskItem.downloadUrl.orEmpty())))
        return Flowable.fromPublisher(fileBox.fetch(request))
    }
}
