/*
 * Keeps one process-wide LRU store of StaticLayouts by string key, holding at most 50 entries.
 */
package app.textsticker

import android.text.StaticLayout
import android.util.LruCache

object TextLayoutCache {
    private val cache = object : LruCache<String, StaticLayout>(50) {

        // Each layout counts as one, so the limit of 50 is a count of entries.
        override fun sizeOf(key: String, value: StaticLayout): Int = 1

        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: StaticLayout,
            newValue: StaticLayout?
        ) {
        }

        // A miss returns null instead of building a layout, and createLayout then builds one.
        override fun create(key: String): StaticLayout? {
            return null
        }
    }

    fun get(key: String): StaticLayout? {
        return cache[key]
    }

    fun put(key: String, staticLayout: StaticLayout) {
        cache.put(key, staticLayout)
    }
}
