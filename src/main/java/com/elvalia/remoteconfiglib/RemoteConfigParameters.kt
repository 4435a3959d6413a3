package com.elvalia.remoteconfiglib

import java.util.LinkedHashMap

/**
 * Defaults from an optional XML resource and from added pairs; the pairs win. A pair with a null
 * value adds no default.
 */
class RemoteConfigParameters(val xmlResId: Int? = null) {
    private val values = LinkedHashMap<String, Any>()

    val defaultsMap: Map<String, Any>
        get() = values

    fun addValues(vararg values: Pair<String, Any?>) {
        values.forEach { (key, value) ->
            if (value != null) {
                this.values[key] = value
            }
        }
    }
}
