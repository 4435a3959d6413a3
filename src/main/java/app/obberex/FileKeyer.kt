/*
 * Builds a file's cache key from its path. When the flag is set, the key also gets the
 * last-modified time, so editing the file yields a new key.
 */
package app.obberex

import coil.request.Options
import java.io.File

internal class FileKeyer(
    private val addLastModifiedToFileCacheKey: Boolean
) : Keyer<File> {

    override fun key(data: File, options: Options): String {
        return if (addLastModifiedToFileCacheKey) {
            data.path + ':' + data.lastModified()
        } else {
            data.path
        }
    }
}
