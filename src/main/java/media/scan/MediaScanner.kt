package media.scan

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

/**
 * `MediaScanner` is a utility class that allows scanning of a single file using
 * Android's `MediaScannerConnection`. The scan is performed upon instantiation
 * of the class, and the connection is disconnected once the scan is complete.
 *
 * **Usage:**
 * To trigger a media scan for a file, create an instance of `MediaScanner` by passing
 * an Android `Context` and a `File` object. The scan will be performed automatically
 * during instantiation.
 *
 * **Example:**
 * ```
 * val file = File(context.filesDir, "media.jpg")
 * MediaScanner(context, file) // Scans the file and updates the media database.
 * ```
 *
 * @param context The Android context, which is used to initialize the `MediaScannerConnection`.
 * @param file The file to be scanned and indexed by the system media scanner.
 */
@Suppress("DEPRECATION")
class MediaScanner(context: Context, file: File) : MediaScannerConnection.MediaScannerConnectionClient {

    // Holds the file path for the media file to be scanned.
    private val filePath = file.absolutePath

    // Connection to the media scanner service.
    private val connection = MediaScannerConnection(context, this)

    /**
     * Creating the object is enough to scan; the context given to the connection stays in use
     * until it disconnects.
     */
    init {
        // Initiates the connection to the media scanner service.
        connection.connect()
    }

    /**
     * Called when the media scanner service is successfully connected.
     * This method scans the file specified during construction.
     *
     * Note: Passing `null` for the MIME type lets the scanner determine
     * it from the file extension.
     */
    override fun onMediaScannerConnected() {
        // scanFile needs a bound service, so it runs from this callback instead of right after
        // connect().
        connection.scanFile(filePath, null) // Scans the file located at `filePath`.
    }

    /**
     * Called when the media scan has been completed for the file.
     * The connection to the media scanner is disconnected once the scan is finished.
     *
     * @param path The file path that was scanned.
     * @param uri The Uri of the indexed file, if available. This may be null if indexing failed.
     */
    override fun onScanCompleted(path: String, uri: Uri?) {
        // Runs whether or not indexing succeeded, so each instance scans exactly one path and then
        // releases its binding.
        connection.disconnect() // Disconnects from the media scanner service.
    }
}
