/*
 * Stores bitmaps as PNG files in a cache subdirectory, named by a numeric prefix plus an id, and
 * finds them again by id. Saved and found paths are memoised in an in-memory map. Construction
 * starts an asynchronous deletion of files whose names lack the current prefix, so only one
 * prefix's files survive.
 */
package app.cache2

import android.content.Context
import android.graphics.Bitmap
import com.elvalia.magiclib.R
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

class PageCache(
    context: Context,
    private val cachePrefix: Long
) {
    /**
     * The string resource is appended directly, so it and DIR_MAGIC must supply the path
     * separators.
     */
    private val cacheDir: String =
        context.cacheDir.toString() + context.getString(R.string.directory) + DIR_MAGIC

    private val pathCache: HashMap<String, String> = HashMap()

    init {
        cleanupOldFiles()
    }

    fun saveBitmapAsync(
        magicId: String,
        bitmap: Bitmap?
    ): Single<String> {
        return Single.create { emitter ->
            if (bitmap != null && !bitmap.isRecycled) {
                val path = writeBitmap(magicId, bitmap)

                pathCache[magicId] = path
                emitter.onSuccess(path)
            } else {
                emitter.onSuccess("")
            }
        }
    }

    // Deletes cached files that were written with another prefix.
    private fun cleanupOldFiles() {
        Completable.create { emitter ->
            File(cacheDir)
                .listFiles()
                ?.filter { !it.name.startsWith(cachePrefix.toString()) }
                ?.forEach {
                    it.delete()
                }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe()
    }

    fun findImagePath(magicId: String): String? {
        var path = pathCache[magicId]

        if (path == null) {
            // On a map miss the directory is scanned for a name containing prefix, id and
            // extension; for prefix 7 and id "a" that is "7a.png".
            path = File(cacheDir).listFiles()?.find {
                it.name.contains(cachePrefix.toString() + magicId + PNG)
            }?.absolutePath

            if (path != null) {
                pathCache[magicId] = path
            }
        }

        return path
    }

    private fun writeBitmap(
        magicId: String,
        bitmap: Bitmap
    ): String {
        val path = cacheDir + cachePrefix + magicId + PNG

        val cache = File(path)
        cache.parentFile?.mkdirs()

        FileOutputStream(path).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        }

        return path
    }

    companion object {
        private const val DIR_MAGIC = "magic_cache/"
        private const val PNG = ".png"
    }
}
