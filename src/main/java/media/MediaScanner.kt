/*
 * Scans one file into the media store. Construction connects at once, the scan starts only once
 * the connection reports it is ready, and completion disconnects.
 */
package media

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

class MediaScanner(context: Context, file: File) : MediaScannerConnection.MediaScannerConnectionClient {
    private val connection = MediaScannerConnection(context, this)
    private val path: String = file.absolutePath

    init {
        connection.connect()
    }

    override fun onMediaScannerConnected() {
        connection.scanFile(path, null)
    }

    /**
     * The path parameter shadows the field, and any result disconnects.
     */
    override fun onScanCompleted(path: String, uri: Uri?) {
        connection.disconnect()
    }
}
