package download

import android.content.Context
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads a file once into the app's files folder and answers with the stored file; a file
 * already stored for the same url is reused.
 */
class FileDownloader(context: Context) {

    private val directory = File(context.applicationContext.filesDir, DIRECTORY_NAME)

    private val client = OkHttpClient()

    fun download(url: String): Single<File> {
        return Single.fromCallable {
            val file = File(directory, fileName(url))
            if (!file.exists()) {
                directory.mkdirs()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        throw IOException("Download failed (${response.code}): $url")
                    }
                    val partFile = File(directory, file.name + ".part")
                    partFile.outputStream().use { body.byteStream().copyTo(it) }
                    partFile.renameTo(file)
                }
            }
            file
        }
    }

    /**
     * The url's path with its separators replaced, so two collections may hold files of the same
     * name.
     */
    private fun fileName(url: String): String {
        return url.substringAfter("://").substringAfter('/').replace('/', '_')
    }

    companion object {
        private const val DIRECTORY_NAME = "stickers"
    }
}
