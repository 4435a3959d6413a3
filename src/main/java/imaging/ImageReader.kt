package imaging

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Reads the image a picker returned: copies it into the cache, so the screen reads a plain file,
 * then tells the listener.
 */
class ImageReader(private val context: Context) {

    var selectedImagePath: String? = null

    private var onImageSelected: (() -> Unit)? = null

    fun setOnImageSelectedListener(listener: () -> Unit) {
        onImageSelected = listener
    }

    /**
     * Takes the image from the intent's data or its EXTRA_STREAM; an intent without one, or an
     * image that can't be read, leaves the selection unchanged.
     */
    suspend fun readFromIntent(intent: Intent) {
        @Suppress("DEPRECATION")
        val uri = intent.data ?: intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: return
        val copied = withContext(Dispatchers.IO) {
            runCatching { context.copyToCache(uri, "image_reader_${System.currentTimeMillis()}") }
        }
        copied.onFailure { Log.w("ImageReader", "Could not read image $uri", it) }
        copied.onSuccess { file ->
            selectedImagePath = file.absolutePath
            onImageSelected?.invoke()
        }
    }
}

/**
 * Copies the content at uri into the cache under name, so screens read a plain file.
 */
fun Context.copyToCache(uri: Uri, name: String): File {
    val file = File(cacheDir, name)
    contentResolver.openInputStream(uri)!!.use { input ->
        file.outputStream().use { output -> input.copyTo(output) }
    }
    return file
}
