/*
 * Turns a URI into a File when isValidFileUri accepts it, and into null otherwise.
 */
package fetch.mapper

import android.content.ContentResolver
import android.net.Uri
import coil.request.k_2
import coil.util.i_2
import java.io.File

class FileUriMapper : Mapper<Uri, File?> {

    override fun map(data: Uri, options: k_2) = if (isValidFileUri(data)) {
        // A file-scheme URI uses only its path. A URI with no scheme uses its whole text, so
        // "/sdcard/a.jpg" becomes File("/sdcard/a.jpg").
        if (data.scheme == ContentResolver.SCHEME_FILE) data.path?.let { File(it) } else File(data.toString())
    } else {
        null
    }

    fun isValidFileUri(data: Uri): Boolean {
        // The scheme must be null or file, and the path must start with '/'.
        return !i_2.q(data)
                && (data.scheme == null || data.scheme.equals(ContentResolver.SCHEME_FILE))
                && (data.path ?: "").startsWith('/')
                && i_2.h(data) != null
    }
}
