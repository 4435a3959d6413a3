/*
 * Turns a portrait into a file-fetch request and returns the file box's combined response stream.
 */
package app.portrait.upload

import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import com.elvalia.portraitlib.view.portrait.japper.PortraitItem
import io.reactivex.rxjava3.core.Flowable

class PortraitFileLoader(private val fileBox: FileBox) {

  fun loadPortrait(portrait: PortraitItem): Flowable<CombinedResponse> {
    val fileBoxRequestList = mutableListOf<FileBoxRequest>()

    // A portrait without a URL adds no entry, so the request goes out with an empty list.
    portrait.portraitUrl?.let {
      fileBoxRequestList.add(FileBoxRequest(it))
    }

    val request = FileRequest(requests = fileBoxRequestList)
    return fileBox.fetch(request)
  }
}
