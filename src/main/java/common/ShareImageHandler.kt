package common

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/**
 * Makes a picture saved into the gallery folder known to the media store, so the gallery and
 * the share targets find it.
 */
class ShareImageHandler(context: Context, file: File) {

    init {
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
    }
}
