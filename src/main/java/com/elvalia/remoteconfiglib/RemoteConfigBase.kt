/*
 * Reads typed remote config values by key. getJson may return null.
 */
package com.elvalia.remoteconfiglib

interface RemoteConfigBase {
    fun getLong(key: String): Long

    fun getString(key: String): String

    fun <T> getJson(jsonKey: String, classType: Class<T>): T?
}
