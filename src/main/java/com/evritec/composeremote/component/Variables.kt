/*
 * Resolves references into a variables map. resolveNestedPath looks up a "category#subPath"
 * reference in two steps. resolveWithVariables adds the caller's "variables" entry to map values
 * and recurses through lists.
 */
package com.evritec.composeremote.component

import resolver.resolve

fun resolveNestedPath(variablesMap: Map<String, Any?>, nestedPath: String): Any? {
    val parts = nestedPath.split("#")
    // Exactly one "#" is allowed, so "a#b#c" or a path without "#" fails with
    // IllegalArgumentException.
    require(parts.size == 2) { "Invalid path: $nestedPath" }

    val category = parts[0]
    val subPath = parts[1]

    // For "colors#primary", "colors" is resolved first and must yield a map; "primary" is then
    // resolved inside it, and a null category throws.
    val categoryMap = requireNotNull(resolve(variablesMap, category) as Map<String, Any?>?) {
        "Unknown category: $category."
    }

    return resolve(categoryMap, subPath)
}

fun <V> resolveWithVariables(v: Any, mapWithVariables: Map<in String, V>, isGradient: Boolean): V {
    var result: Any = v
    if (isGradient) println("### withVariables -> $v")

    // This check runs on every recursive call, so mapWithVariables must always be non-empty and
    // carry a non-null "variables" entry.
    require(mapWithVariables.isNotEmpty() && mapWithVariables["variables"] != null)

    when (v) {
        is List<*> -> {
            if (isGradient) println("### v is list")
            // Each list element is resolved by the same rules, so nested lists and maps are
            // handled at any depth.
            result = (v as List<Any>).map {
                resolveWithVariables(it, mapWithVariables, isGradient)
            }
        }
        is Map<*, *> -> {
            if (isGradient) println("### v is map")
            val variables = mapWithVariables["variables"] as Map<String, Any>
            // The caller's variables replace any "variables" entry the map already had.
            result = (v as Map<String, Any>) + ("variables" to variables)
        }
        else -> {
            if (isGradient) println("### v is not map")
            result = v
        }
    }

    if (isGradient) println("### withVariables ${v is Map<*, *>}")
    if (isGradient) println("### withVariables ${v::class.simpleName}")
    if (isGradient) println("### withVariables returns -> $result,")

    return result as V
}
