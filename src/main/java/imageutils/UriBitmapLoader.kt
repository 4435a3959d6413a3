package imageutils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File

object UriBitmapLoader {

    /**
     * Copies the uri's bytes into the cache and decodes them like a file (upright, longer side at
     * most maxSize). Returns null when the uri can not be read or is not an image (a content type
     * other than image/).
     */
    @JvmStatic
    fun load(context: Context?, uri: Uri, contentType: String?, maxSize: Int, isScrapBook: Boolean): Bitmap? {
        context ?: return null
        if (contentType != null && !contentType.startsWith("image")) return null
        val file = File.createTempFile("collage_", ".img", context.cacheDir)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
            BitmapUtils.decodeFile(file.absolutePath, maxSize, isScrapBook)
        } catch (e: Exception) {
            null
        } finally {
            file.delete()
        }
    }
}
