package com.evritec.composeremote.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import resolver.MapValueResolver

@Composable
fun Column(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // Process children with error handling
    val childrenValue = kotlin.runCatching {
        componentMap["children"]
    }.onFailure { error ->
        println("Error: ${error.message} - children")
    }.getOrNull() ?: if (componentMap.containsKey("children")) null else emptyList<Any>()

    // Check if the value is a variable reference (starts with { and ends with })
    val processedChildrenValue = if (childrenValue is String && 
        childrenValue.startsWith("{") && 
        childrenValue.endsWith("}")) {
        
        // Extract the variable path and resolve it
        val path = childrenValue.substring(1, childrenValue.length - 1)
        
        // Use nested path resolution for hashmap paths
        val resolvedValue = if (path.contains("#")) {
                // A path containing "#" needs a "variables" map here; this branch has no empty-map
                // fallback, unlike the plain-path branch.
                resolveNestedPath(componentMap["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(componentMap["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        
        // If it's a list of components, use it directly
        if (resolvedValue is List<*>) {
            // Only a resolved list becomes the children; any other resolved value leaves the
            // Column empty.
            resolvedValue
        } else {
            emptyList<Any>()
        }
    } else {
        // A missing "children" key, or one that maps to null or to a non-list, ends up as an empty
        // list.
        childrenValue as? List<*> ?: emptyList<Any>()
    }
    
    val childrenRaw = processedChildrenValue
    // The third argument is always false, because "children" does not start with "gradient".
    val children = resolveWithVariables(childrenRaw, componentMap, "children".startsWith("gradient")) as List<Map<String, Any>>

    // Process verticalArrangement with error handling
    val verticalArrangementValue = kotlin.runCatching {
        componentMap["verticalArrangement"]
    }.onFailure { error ->
        println("Error: ${error.message} - verticalArrangement")
    }.getOrNull() ?: if (componentMap.containsKey("verticalArrangement")) null else "Top"

    // Check if the value is a variable reference (starts with { and ends with })
    val processedVerticalArrangementValue = if (verticalArrangementValue is String && 
        verticalArrangementValue.startsWith("{") && 
        verticalArrangementValue.endsWith("}")) {
        
        // Extract the variable path and resolve it
        val path = verticalArrangementValue.substring(1, verticalArrangementValue.length - 1)
        
        // Use nested path resolution for hashmap paths
        val resolvedValue = if (path.contains("#")) {
                resolveNestedPath(componentMap["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(componentMap["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        
        // If it's a string, use it directly
        if (resolvedValue is String) {
            resolvedValue
        } else {
            "Top"
        }
    } else {
        verticalArrangementValue as? String ?: "Top"
    }

    val verticalArrangementRaw = processedVerticalArrangementValue
    // The cast requires resolveWithVariables to return a String for a String input.
    val verticalArrangementStr = resolveWithVariables(verticalArrangementRaw, componentMap, "verticalArrangement".startsWith("gradient")) as String
    // A misspelled or unknown name falls back to Arrangement.Top without any error.
    val verticalArrangement = when (verticalArrangementStr) {
        "Top" -> Arrangement.Top
        "Bottom" -> Arrangement.Bottom
        "Center" -> Arrangement.Center
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        else -> Arrangement.Top
    }

    // Process horizontalAlignment with error handling
    val horizontalAlignmentValue = kotlin.runCatching {
        componentMap["horizontalAlignment"]
    }.onFailure { error ->
        println("Error: ${error.message} - horizontalAlignment")
    }.getOrNull() ?: if (componentMap.containsKey("horizontalAlignment")) null else "Start"

    // Check if the value is a variable reference (starts with { and ends with })
    val processedHorizontalAlignmentValue = if (horizontalAlignmentValue is String && 
        horizontalAlignmentValue.startsWith("{") && 
        horizontalAlignmentValue.endsWith("}")) {
        
        // Extract the variable path and resolve it
        val path = horizontalAlignmentValue.substring(1, horizontalAlignmentValue.length - 1)
        
        // Use nested path resolution for hashmap paths
        val resolvedValue = if (path.contains("#")) {
                resolveNestedPath(componentMap["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(componentMap["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        
        // If it's a string, use it directly
        if (resolvedValue is String) {
            resolvedValue
        } else {
            "Start"
        }
    } else {
        horizontalAlignmentValue as? String ?: "Start"
    }

    val horizontalAlignmentRaw = processedHorizontalAlignmentValue
    val horizontalAlignmentStr = resolveWithVariables(horizontalAlignmentRaw, componentMap, "horizontalAlignment".startsWith("gradient")) as String
    // An unknown name falls back to Alignment.Start, matching the default when the key is absent.
    val horizontalAlignment = when (horizontalAlignmentStr) {
        "Start" -> Alignment.Start
        "End" -> Alignment.End
        "CenterHorizontally" -> Alignment.CenterHorizontally
        else -> Alignment.Start
    }

    // The vertical and horizontal positions are remembered separately, so each axis keeps its own
    // offset across recompositions.
    val scrollState = rememberScrollState()
    val horizontalScrollState = rememberScrollState()

    // Build the modifier from the component map, then apply scrolling
    val modifierMap = modifier.mapModifier(componentMap)
    // The scroll states are handed over as lambdas, so applyScrollModifier only reads them if it
    // needs them.
    val finalModifier = modifierMap.applyScrollModifier(
        componentMap = componentMap,
        verticalScrollState = { scrollState },
        horizontalScrollState = { horizontalScrollState }
    )

    Column(
        modifier = finalModifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment
    ) {
        // Exposes this ColumnScope through LocalColumnScope to the children rendered inside it.
        CompositionLocalProvider(LocalColumnScope provides this) {
            // Render children
            children.forEach { child ->
                DynamicComponent(
                    map = child
                )
            }
        }
    }
}
