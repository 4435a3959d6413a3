/*
 * Stores one downloaded sketch as a file named after cacheName inside a sketch_cache directory
 * under the app cache. Construction starts an asynchronous sweep of other files there. loadStream
 * writes a response stream to the file and reports its path, and getCachedFile lets
 * SketchDownloader skip the network when the file already exists.
 */
package app.sketch

import android.content.Context
import app.errorreporting.ErrorReporter
import com.elvalia.imagesketchlib.R
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

public class SketchFileCache constructor(context: Context, private val cacheName: Long) {
    private val cacheDirectory =
        context.cacheDir.toString() + context.getString(R.string.directory) + "sketch_cache/"

    init {
        cleanCache()
    }

    /**
     * Never signals an error: a null stream or any write failure is reported and yields an empty
     * path, which callers treat as failure.
     */
    public fun loadStream(inputStream: InputStream?): Single<String> = Single.create { emitter ->
        if (inputStream == null) {
            ErrorReporter.report(Throwable("input stream is null"))
            emitter.onSuccess("")
            return@create
        }

        val fileAbsolutePath: String = cacheDirectory + cacheName.toString()
        val file = File(fileAbsolutePath)

        try {
            file.parentFile?.mkdirs()
            FileOutputStream(fileAbsolutePath).use { outputStream ->
                val dataBuffer = ByteArray(4096)
                var bytesRead: Int
                while (inputStream.read(dataBuffer).also { bytesRead = it } != -1) {
                    outputStream.write(dataBuffer, 0, bytesRead)
                }
                outputStream.flush()
            }
            emitter.onSuccess(fileAbsolutePath)
        } catch (e: Exception) {
            ErrorReporter.report(e)
            emitter.onSuccess("")
        }
    }

    private fun cleanCache() {
        Completable.create {
            // Matching uses contains, so with cacheName 12 a file named 123 is kept too.
            val staleFileList: Iterable<File>? = File(cacheDirectory).listFiles()
                ?.filterNot { fileInCache -> fileInCache.name.contains(cacheName.toString()) }

            staleFileList?.forEach { staleFile ->
                staleFile.delete()
            }
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe()
    }

    public fun getCachedFile(): File? {
        val file = File(cacheDirectory + cacheName.toString())
        return if (file.exists()) file else null
    }
}
