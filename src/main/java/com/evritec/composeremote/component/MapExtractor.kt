package com.evritec.composeremote.component

import kotlin.reflect.typeOf
import resolver.MapValueResolver

/**
 * Reads a component property: a "{path}" value is looked up in the map's "variables", numbers are
 * converted to the requested number type, a value of another type counts as absent.
 */
object MapExtractor {

    inline fun <reified T> get(map: Map<String, Any?>, key: String, default: T): T =
        getOrNull<T>(map, key) ?: default

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> getOrNull(map: Map<String, Any?>, key: String): T? {
        val raw = runCatching { map[key] }
            .onFailure { println("Error: ${it.message} - $key") }
            .getOrNull()
        val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
            val path = raw.substring(1, raw.length - 1)
            if (path.contains("#")) {
                (map["variables"] as? Map<String, Any?>)?.let { resolveNestedPath(it, path) }
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any?> ?: emptyMap(), path)
            }
        } else {
            raw
        }
        val converted = convert(value, typeOf<T>().classifier) as? T ?: return null
        // Nested maps get the variables attached, as every component does for its children.
        return if (map["variables"] != null) {
            resolveWithVariables(converted as Any, map, key.startsWith("gradient")) as T?
        } else {
            converted
        }
    }

    fun convert(value: Any?, classifier: Any?): Any? = when (classifier) {
        Float::class -> if (value is Number) value.toFloat() else value
        Double::class -> if (value is Number) value.toDouble() else value
        Int::class -> if (value is Number) value.toInt() else value
        Long::class -> if (value is Number) value.toLong() else value
        else -> value
    }
}
