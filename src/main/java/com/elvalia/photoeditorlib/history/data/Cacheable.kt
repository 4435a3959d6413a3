package com.elvalia.photoeditorlib.history.data

/**
 * Anything that can be put in the edit history as a bitmap under its own key.
 */
interface Cacheable {
    fun toCachedData(): CachedData
}
