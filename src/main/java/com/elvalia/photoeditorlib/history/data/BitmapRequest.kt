package com.elvalia.photoeditorlib.history.data

import android.graphics.Bitmap
import java.util.UUID

/**
 * A bitmap for the edit history. create gives each request a new key, so two edits never share a
 * cache entry.
 */
class BitmapRequest(private val bitmap: Bitmap, private val key: String) : Cacheable {

    override fun toCachedData() = CachedData(bitmap, CachedInfo(key))

    companion object {
        fun create(bitmap: Bitmap) = BitmapRequest(bitmap, UUID.randomUUID().toString())
    }
}
