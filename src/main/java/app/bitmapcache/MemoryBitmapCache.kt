/*
 * Holds CachedData in memory under string keys with least-recently-used eviction, and weighs each
 * entry by its bitmap's size in kilobytes.
 */
package app.bitmapcache

import android.util.LruCache
import com.elvalia.photoeditorlib.history.data.CachedData

object MemoryBitmapCache {
    private const val MEMORY_CACHE_RATIO = 8192
    private var cache: LruCache<String, CachedData>

    init {
        // Capacity is counted in KB units. For example, a 256 MiB heap gives 268435456 / 8192 =
        // 32768, an eighth of the heap. The +1 in sizeOf makes entries without a bitmap still
        // count.
        val maxMemorySize = (Runtime.getRuntime().maxMemory() / MEMORY_CACHE_RATIO).toInt()
        cache = object : LruCache<String, CachedData>(maxMemorySize) {
            override fun sizeOf(key: String, cachedData: CachedData): Int {
                return ((cachedData.bitmap?.allocationByteCount ?: 0) / 1024) + 1
            }
        }
    }

    fun clear() {
        if (cache.size() > 0) {
            cache.evictAll()
        }
    }

    fun remove(key: String) {
        cache.remove(key)
    }

    operator fun get(key: String): CachedData? {
        return cache[key]
    }

    fun put(key: String, cachedData: CachedData) {
        cache.put(key, cachedData)
    }
}
