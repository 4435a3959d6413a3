/*
 * Renders a Box from a map description by reading "children" and "contentAlignment" from it.
 * Either value may be a literal or a "{name}" reference into the map's "variables" entry, and each
 * is passed through resolveWithVariables. The alignment name is looked up in a fixed table of nine
 * alignments. Each child map is drawn with DynamicComponent inside the box, whose modifier is
 * built from the same map plus two remembered scroll states.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import resolver.resolve

@Composable
fun Box(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier,
) {
    // A missing "children" key gives an empty list, while a key present with a null value keeps
    // null until the type check below turns it into an empty list.
    val children =
        run {
            val raw =
                runCatching {
                    componentMap["children"]
                }.onFailure {
                    println("Error: ${it.message} - children")
                }.getOrNull()
                    .let { if (it == null && !componentMap.containsKey("children")) emptyList<Any>() else it }

            // A value written as "{name}" refers to an entry of the "variables" map
            val resolved =
                if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
                    // Dropping the first and last characters strips the braces, so "{items}"
                    // becomes the variable name "items".
                    val name = raw.substring(1, raw.lastIndex)
                    val value =
                        if (name.contains("#")) {
                            resolveNestedPath(componentMap["variables"] as Map<String, Any?>, name)
                        } else {
                            resolve((componentMap["variables"] as? Map<String, Any?>) ?: emptyMap(), name)
                        }
                    // A reference that does not resolve to a list renders no children instead of
                    // failing.
                    value as? List<*> ?: emptyList<Any>()
                } else {
                    raw as? List<*> ?: emptyList<Any>()
                }

            // The third argument is always false, since "children" does not start with "gradient".
            resolveWithVariables(resolved, componentMap, "children".startsWith("gradient")) as List<Map<String, Any>>
        }

    val contentAlignment =
        run {
            val raw =
                runCatching {
                    componentMap["contentAlignment"]
                }.onFailure {
                    println("Error: ${it.message} - contentAlignment")
                }.getOrNull()
                    .let { if (it == null && !componentMap.containsKey("contentAlignment")) "Center" else it }

            // A value written as "{name}" refers to an entry of the "variables" map
            val resolved =
                if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
                    val name = raw.substring(1, raw.lastIndex)
                    val value =
                        if (name.contains("#")) {
                            resolveNestedPath(componentMap["variables"] as Map<String, Any?>, name)
                        } else {
                            resolve((componentMap["variables"] as? Map<String, Any?>) ?: emptyMap(), name)
                        }
                    // A resolved value that is not a String falls back to "Center".
                    value as? String ?: "Center"
                } else {
                    raw as? String ?: "Center"
                }

            resolveWithVariables(resolved, componentMap, "contentAlignment".startsWith("gradient")) as String
        }

    val alignmentMap =
        mapOf(
            "TopStart" to Alignment.TopStart,
            "TopCenter" to Alignment.TopCenter,
            "TopEnd" to Alignment.TopEnd,
            "CenterStart" to Alignment.CenterStart,
            "Center" to Alignment.Center,
            "CenterEnd" to Alignment.CenterEnd,
            "BottomStart" to Alignment.BottomStart,
            "BottomCenter" to Alignment.BottomCenter,
            "BottomEnd" to Alignment.BottomEnd,
        )

    // Lookup is exact and case-sensitive, so a name such as "center" or "Top" falls back to
    // Alignment.Center.
    val selectedAlignment =
        alignmentMap[contentAlignment] ?: Alignment.Center

    // Both states are remembered so scroll positions survive recomposition, and they are passed to
    // applyScrollModifier as lambdas.
    val stateA: ScrollState = rememberScrollState()
    val stateB: ScrollState = rememberScrollState()

    // The fully qualified name calls Compose's Box rather than this same-named function.
    androidx.compose.foundation.layout.Box(
        modifier = modifier.mapModifier(
            map = componentMap,
            isHandlePressed = false,
        ).applyScrollModifier(componentMap, { stateA }, { stateB }),
        contentAlignment = selectedAlignment,
        content = {
            children.forEach { child ->
                DynamicComponent(child)
            }
        },
    )
}
