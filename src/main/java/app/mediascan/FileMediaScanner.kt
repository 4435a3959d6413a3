/*
 * Asks the media scanner to index one file: construction connects, the connected callback scans
 * the path, and completion disconnects, so creating the object starts the whole sequence.
 */
package app.mediascan

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

class FileMediaScanner(context: Context, file: File) : MediaScannerConnection.MediaScannerConnectionClient {

    private val path: String = file.absolutePath

    private val connection: MediaScannerConnection? = MediaScannerConnection(context, this)

    init {
        connection?.connect()
    }

    override fun onMediaScannerConnected() {
        connection?.scanFile(path, null)
    }

    override fun onScanCompleted(path: String, uri: Uri?) {
        connection?.disconnect()
    }
}
