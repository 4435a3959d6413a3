/*
 * Asks the system media scanner to index one file: constructing the object connects, the connected
 * callback scans the file's absolute path, and completion disconnects.
 */
package mediascan

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

import java.io.File

class MediaScanner(context: Context, file: File) : MediaScannerConnection.MediaScannerConnectionClient {

    private val filePath = file.absolutePath
    private val connection = MediaScannerConnection(context, this)

    init {
        connection.connect()
    }

    override fun onMediaScannerConnected() {
        // A null MIME type leaves the scanner to infer it from the file extension.
        connection.scanFile(filePath, null)
    }

    override fun onScanCompleted(path: String, uri: Uri?) {
        connection.disconnect()
    }
}
