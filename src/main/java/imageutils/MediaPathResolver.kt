package imageutils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Finds the file path behind a MediaStore uri.
 */
class MediaPathResolver(private val context: Context?) {

    /**
     * The DATA column of the uri's row, or for a file uri its path; null when neither is known.
     */
    fun getPath(uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == "file") return uri.path
        @Suppress("DEPRECATION")
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        return try {
            context?.contentResolver?.query(uri, projection, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
