package app.file

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FilePathResolver {

    /**
     * The file path of a media store item (its DATA column), or the path of a file uri; null when
     * neither is known.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }
}
