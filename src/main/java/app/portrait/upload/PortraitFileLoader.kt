package app.portrait.upload

import app.files.CombinedResponse
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileRequest
import com.elvalia.portraitlib.view.portrait.japper.PortraitItem
import kz.g_2

class PortraitFileLoader(private val fileBox: FileBox) {

  fun loadPortrait(portrait: PortraitItem): g_2<CombinedResponse> {
    val fileBoxRequestList = mutableListOf<FileBoxRequest>()

    // A null portrait URL adds no entry, so the request then carries an empty list.
    portrait.portraitUrl?.let {
      fileBoxRequestList.add(FileBoxRequest(it))
    }

    val request = FileRequest(fileBoxRequestList = fileBoxRequestList)
    return fileBox.load(request)
  }
}
