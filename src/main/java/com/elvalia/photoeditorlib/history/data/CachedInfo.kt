/*
 * Wraps the string key under which one history bitmap is cached.
 */
package com.elvalia.photoeditorlib.history.data

data class CachedInfo(val bitmapKey: String)
