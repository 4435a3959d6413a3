/*
 * Creates a FileStore on a filebox folder, creating the folder if needed. EXTERNAL uses the
 * external files folder, or internal files when that is unavailable; CACHE uses the cache folder.
 */
package storage

import android.content.Context
import com.elvalia.filebox.core.DirectoryType
import java.io.File

object FileStoreFactory {

    private const val FOLDER_NAME = "filebox"

    fun create(context: Context, directoryType: DirectoryType): FileStore {
        val root = when (directoryType) {
            DirectoryType.EXTERNAL -> context.getExternalFilesDir(null) ?: context.filesDir
            DirectoryType.CACHE -> context.cacheDir
        }
        val directory = File(root, FOLDER_NAME)
        directory.mkdirs()
        return FileStore(directory)
    }
}
