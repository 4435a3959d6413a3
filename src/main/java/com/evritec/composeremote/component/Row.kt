/*
 * Renders a Compose Row from a loosely typed component map: the children, horizontalArrangement
 * and verticalAlignment entries are each read, resolved against the map's variables and then
 * passed through resolveWithVariables. The three entries all follow the same path: fetch the
 * entry, apply a default when the key is missing, expand a "{path}" string, then convert to a list
 * or string. The resulting strings are matched to Compose Arrangement and Alignment constants.
 * Each child map is drawn by DynamicComponent inside a scope that publishes the RowScope.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import resolver.MapValueResolver

@Composable
internal fun Row(
	componentMap: ComponentMap,
	modifier: Modifier = Modifier
) {
	val def = emptyList<ComponentMap>()
	// A failed lookup is logged and treated as null rather than stopping composition.
	val childrenEntry = runCatching { componentMap["children"] }
		.onFailure { println("Error: ${it.message} - children") }
		.getOrNull()
	// An absent key takes the default list, but a key that is present with a null value stays null
	// and is handed to safeList.
	val rawChildren = childrenEntry ?: (if (componentMap.containsKey("children")) null else def)
	// A "{path}" value is looked up in the component's variables
	val resolved = when (rawChildren) {
		is String -> {
			if (rawChildren.startsWith("{") && rawChildren.endsWith("}")) {
				// For example, "{items}" becomes "items", the key then looked up in the variables.
				val innerPath = rawChildren.substring(1, rawChildren.lastIndex)
				// Paths containing "#" go through resolveNestedPath; other paths go through
				// MapValueResolver, which gets an empty map when the variables entry is missing or
				// is not a map.
				val value = if (innerPath.contains("#")) {
					resolveNestedPath(componentMap["variables"] as Map<String, Any?>, innerPath)
				} else {
					MapValueResolver.resolve((componentMap["variables"] as? Map<String, Any?>) ?: emptyMap(), innerPath)
				}
				value.safeList() ?: def
			} else rawChildren.safeList() ?: def
		}
		else -> rawChildren.safeList() ?: def
	}
	// The third argument is always false here, because "children" does not start with "gradient".
	val resolvedChildren = resolveWithVariables(resolved, componentMap, "children".startsWith("gradient")) as List<ComponentMap>
	val horizontalArrangementEntry = runCatching { componentMap["horizontalArrangement"] }
		.onFailure { println("Error: ${it.message} - horizontalArrangement") }
		.getOrNull()
	// Defaults to "Start" only when the key is absent, as with children.
	val rawHorizontalArrangement = horizontalArrangementEntry ?: (if (componentMap.containsKey("horizontalArrangement")) null else "Start")
	val resolvedHorizontalArrangement = when (rawHorizontalArrangement) {
		is String -> {
			if (rawHorizontalArrangement.startsWith("{") && rawHorizontalArrangement.endsWith("}")) {
				val innerPath = rawHorizontalArrangement.substring(1, rawHorizontalArrangement.lastIndex)
				val value = if (innerPath.contains("#")) {
					resolveNestedPath(componentMap["variables"] as Map<String, Any?>, innerPath)
				} else {
					MapValueResolver.resolve((componentMap["variables"] as? Map<String, Any?>) ?: emptyMap(), innerPath)
				}
				value.safeString() ?: "Start"
			} else rawHorizontalArrangement.safeString() ?: "Start"
		}
		else -> rawHorizontalArrangement.safeString() ?: "Start"
	}
	val horizontalArrangement = (resolveWithVariables(resolvedHorizontalArrangement, componentMap, "horizontalArrangement".startsWith("gradient")) as String)
	val verticalAlignmentEntry = runCatching { componentMap["verticalAlignment"] }
		.onFailure { println("Error: ${it.message} - verticalAlignment") }
		.getOrNull()
	// Defaults to "Top" only when the key is absent; a string that resolves to no value also falls
	// back to "Top".
	val rawVerticalAlignment = verticalAlignmentEntry ?: (if (componentMap.containsKey("verticalAlignment")) null else "Top")
	val resolvedVerticalAlignment = when (rawVerticalAlignment) {
		is String -> {
			if (rawVerticalAlignment.startsWith("{") && rawVerticalAlignment.endsWith("}")) {
				val innerPath = rawVerticalAlignment.substring(1, rawVerticalAlignment.lastIndex)
				val value = if (innerPath.contains("#")) {
					resolveNestedPath(componentMap["variables"] as Map<String, Any?>, innerPath)
				} else {
					MapValueResolver.resolve((componentMap["variables"] as? Map<String, Any?>) ?: emptyMap(), innerPath)
				}
				value.safeString() ?: "Top"
			} else rawVerticalAlignment.safeString() ?: "Top"
		}
		else -> rawVerticalAlignment.safeString() ?: "Top"
	}
	val verticalAlignment = (resolveWithVariables(resolvedVerticalAlignment, componentMap, "verticalAlignment".startsWith("gradient")) as String)
	// Both scroll states are remembered, so scroll positions survive recomposition;
	// applyScrollModifier receives them as lambdas.
	val horizontalScrollState = rememberScrollState()
	val verticalScrollState = rememberScrollState()
	val modifierBase = modifier.mapModifier(componentMap).applyScrollModifier(
		componentMap = componentMap,
		horizontalScrollState = { horizontalScrollState },
		verticalScrollState = { verticalScrollState }
	)
	
	// Any unrecognised arrangement string falls back to Arrangement.Start, and any unrecognised
	// alignment string falls back to Alignment.Top.
	androidx.compose.foundation.layout.Row(
		modifier = modifierBase,
		horizontalArrangement = when (horizontalArrangement) {
			"Start" -> Arrangement.Start
			"End" -> Arrangement.End
			"Center" -> Arrangement.Center
			"SpaceBetween" -> Arrangement.SpaceBetween
			"SpaceAround" -> Arrangement.SpaceAround
			"SpaceEvenly" -> Arrangement.SpaceEvenly
			else -> Arrangement.Start
		},
		verticalAlignment = when (verticalAlignment) {
			"Top" -> Alignment.Top
			"Bottom" -> Alignment.Bottom
			"CenterVertically" -> Alignment.CenterVertically
			else -> Alignment.Top
		}
	) {
		// Exposes this RowScope to children through LocalRowScope.
		CompositionLocalProvider(LocalRowScope provides (this)) {
			// Children are composed in list order, so their map order sets the left-to-right
			// layout.
			resolvedChildren?.forEach { childMap ->
				DynamicComponent(map = childMap as ComponentMap)
			}
		}
	}
}
