/*
 * Stores bitmaps as JPEG files in one cache folder and tracks key-to-path pairs in an
 * access-ordered map capped near 32 entries. init must run first, because it picks the folder and
 * deletes earlier cache files. saveData writes a file and then trims the oldest entries, and
 * getBitmap decodes by key with a fallback to the default path. Removals can report keys to
 * onEvictListener.
 */
package app.bitmapcache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.errorreporting.ErrorReporter
import com.elvalia.photoeditorlib.history.data.CachedData
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.util.Collections
import java.util.LinkedHashMap

object DiskBitmapCache {
    private const val CACHE_COUNT = 32
    private const val HISTORY_MANAGER_FOLDER_NAME = "historymanager"
    private const val CACHE_NAME_ID = "cache_"
    /**
     * Access order means each get or put moves a key to the end, so iteration starts at the least
     * recently used key. saveData and getBitmap also lock on this map.
     */
    private val bitmapPaths = Collections.synchronizedMap(
        LinkedHashMap<String, String>(16, 0.75f, true)
    )
    private lateinit var cacheDir: File
    /**
     * Set to bitmapPaths.size on each put, each tracked removal and each clear.
     */
    private var cacheCount = 0

    var onEvictListener: ((String) -> Unit)? = null
    fun init(context: Context) {
        // Later calls keep the first folder. The external cache is used unless it is null or
        // reading it throws.
        if (!::cacheDir.isInitialized) {
            val cacheDirPath = try {
                context.externalCacheDir?.path ?: context.cacheDir.path
            } catch (exception: Exception) {
                context.cacheDir.path
            }
            cacheDir = File("$cacheDirPath${File.separator}${HISTORY_MANAGER_FOLDER_NAME}")
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdir()
        }
        // Files left from a previous run are deleted, so nothing is served from them.
        clearCache()
    }

    fun saveData(data: CachedData): Boolean {
        val key: String
        synchronized(bitmapPaths) {
            key = data.cachedInfo.bitmapKey
            // if bitmap already in cache ignore.
            if (bitmapPaths[key] != null) return false
            return try {
                val cacheFolderPath = buildCachePath(cacheDir = cacheDir, name = key)
                // A null bitmap throws here, so it is reported, removed with notify, and answered
                // with false.
                val isSavedSuccessfully = compressToFile(data.bitmap!!, cacheFolderPath)
                if (isSavedSuccessfully) {
                    putPath(key, cacheFolderPath)
                }
                true
            } catch (exception: Exception) {
                ErrorReporter.instance.reportError(exception)
                removeBitmap(key, true)
                false
            } finally {
                trimToCapacity()
            }
        }
    }

    private fun trimToCapacity() {
        var removedCount = 0
        // At most four evictions happen per call. For example, a 33rd entry makes cacheCount 33,
        // one eldest key is removed, and the loop stops at 32.
        for (i in 0 until 4) {
            if ((cacheCount > CACHE_COUNT)) {
                val eldestKey = bitmapPaths.entries.iterator().next().key
                removeBitmap(bitmapKey = eldestKey, notify = true)
                removedCount++
            } else {
                break
            }
        }
        if (removedCount > 0) {
            ErrorReporter
                .instance
                .reportError(
                    Throwable("DiskCache full capacity, removedItemCount : $removedCount")
                )
        }
    }

    fun removeBitmap(bitmapKey: String, notify: Boolean = false) {
        try {
            val savedPath = bitmapPaths[bitmapKey]
            if (savedPath != null) {
                val file = File(savedPath)
                file.delete()
                bitmapPaths.remove(bitmapKey)
                cacheCount = bitmapPaths.size
            } else {
                // With no tracked path, the default file for the key is still deleted and
                // cacheCount stays unchanged.
                val file = File(buildCachePath(cacheDir, bitmapKey))
                file.delete()
            }
        } catch (ex: Exception) {
            ErrorReporter.instance.reportError(ex)
        } finally {
            // In finally, so the listener fires even if deletion throws.
            if (notify) {
                onEvictListener?.invoke(bitmapKey)
            }
        }
    }

    private fun putPath(key: String, path: String) {
        bitmapPaths[key] = path
        cacheCount = bitmapPaths.size
    }

    private fun buildCachePath(
        cacheDir: File,
        name: String
    ): String {
        // For example, key abc gives <cacheDir>/cache_abc, which is the path every lookup by key
        // alone rebuilds.
        return "${cacheDir.absolutePath}${File.separator}${CACHE_NAME_ID}${name}"
    }

    private fun compressToFile(bitmap: Bitmap, path: String): Boolean {
        return try {
            // JPEG at quality 90 through an 8 KB buffer. The result is whatever compress returns,
            // and exceptions become false.
            BufferedOutputStream(FileOutputStream(path), 8192).use { bos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos)
            }
        } catch (exception: Exception) {
            ErrorReporter.instance.reportError(exception)
            false
        }
    }

    fun getBitmap(bitmapKey: String): Bitmap? {
        synchronized(bitmapPaths) {
            return try {
                // This read counts as an access and makes the key the most recently used. A
                // missing entry or an undecodable file both fall back to the default path through
                // loadBitmapFromDisk.
                val bitmapPath = bitmapPaths[bitmapKey]
                (if (bitmapPath != null) {
                    (BitmapFactory.decodeFile(bitmapPath))
                } else {
                    null
                } ?: loadBitmapFromDisk(bitmapKey))
            } catch (exception: Exception) {
                ErrorReporter.instance.reportError(exception)
                // drop the entry that failed to load
                bitmapPaths.remove(bitmapKey)
                null
            }
        }
    }


    private fun loadBitmapFromDisk(bitmapKey: String): Bitmap? {
        // called when the path map has no usable entry; falls back to the
        // default cache file path for this key.
        val bitmap = BitmapFactory.decodeFile(buildCachePath(cacheDir, bitmapKey))

        // the file is missing or could not be decoded: delete it and notify
        if (bitmap == null) {
            removeBitmap(bitmapKey)
            onEvictListener?.invoke(bitmapKey)
        }
        return bitmap
    }


    private val cacheFileFilter = FilenameFilter { _, filename -> isCacheFile(filename) }

    private fun isCacheFile(filename: String): Boolean {
        // clearCache deletes only prefixed files, so anything else in the folder stays.
        return filename.startsWith(CACHE_NAME_ID)
    }

    fun clearCache() {
        try {
            deleteCacheFiles(cacheDir)
            bitmapPaths.clear()
            cacheCount = 0
        } catch (exception: Exception) {
            ErrorReporter.instance.reportError(exception)
        }
    }

    private fun deleteCacheFiles(file: File) {
        file.listFiles(cacheFileFilter)?.forEach {
            it.delete()
        }
    }
}
