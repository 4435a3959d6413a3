/*
 * Creates a new .jpg file location and returns a FileProvider content URI for it, or null if any
 * step fails.
 */
package app.capture

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import app.errorreporting.ErrorReporter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class ImageUriCreator(private val context: Context) {
    // Falls back to a file in external storage when the temp file cannot be created
    fun createImageUri(): Uri? {
        // runCatching turns any failure, including one in the fallback or in getUriForFile, into a
        // null result.
        return runCatching {
            val file =
                try {
                    // createTempFile adds random characters between the timestamp prefix and the
                    // suffix, so calls in the same second still get distinct files.
                    File.createTempFile(
                        "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_",
                        ".jpg",
                        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    )
                } catch (e: Exception) {
                    ErrorReporter.instance.reportError(e)

                    // The fallback only names a file in shared storage by timestamp; it is not
                    // created here.
                    File(
                        Environment.getExternalStorageDirectory(),
                        SimpleDateFormat("yyyyMMdd_HHmmss").format(
                            Date()
                        ) + ".jpg"
                    )
                }

            // The authority must match a provider declared as the package name plus .provider, and
            // that provider's paths must cover the file's directory, or getUriForFile throws.
            FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider",
                file
            )
        }.getOrNull()
    }
}
