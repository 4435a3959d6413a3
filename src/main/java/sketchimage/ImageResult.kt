package sketchimage

import android.graphics.BitmapFactory
import app.files.FileBoxResponse
import sketchstate.SingleBackgroundData

/**
 * One state of a background download; once the file is Done, output holds its decoded picture.
 */
class ImageResult(val response: FileBoxResponse) {

    val output: SingleBackgroundData = SingleBackgroundData(
        if (response is FileBoxResponse.Done) BitmapFactory.decodeFile(response.record.filePath) else null
    )
}
