/*
 * Turns a map-described layout into Compose UI. DynamicLayoutWithVariables combines the layout's
 * variables and themes with an extra map, passes them to MapValueProvider.Provide and settles the
 * dark-theme flag. It then hands the layout map to DynamicComponent. DynamicComponent merges
 * LocalMapValueResolver.current into its map and reads the "type" entry, resolving a brace-wrapped
 * reference against the "variables" entry. It then calls the matching component composable with
 * the merged map and the modifier.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import app.features.FeaturesTable
import resolver.LocalMapValueResolver
import resolver.MapValueProvider
import resolver.resolve

/**
 * Each component receives currentMap, which is the map argument with LocalMapValueResolver.current
 * merged in, rather than the bare map argument.
 */
@Composable
fun DynamicComponent(
    map: ComponentMap,
    modifier: Modifier = Modifier
) {
    val currentMap = map + LocalMapValueResolver.current

    // A missing "type" key falls back to an empty string, a present null value stays null
    val type = runCatching { currentMap["type"] }
        .onFailure { println("Error: ${it.message} - type") }
        .getOrNull()
        .let { if (it == null && !currentMap.containsKey("type")) "" else it }

    // A type written as a brace-wrapped reference, such as "{kind}" or "{group#kind}", is looked
    // up in the "variables" entry instead of being used literally.
    val typeValue = if (type is String && type.startsWith("{") && type.endsWith("}")) {
        // Extract the content inside the curly braces
        val content = type.substring(1, type.length - 1)
        // With "#", the "variables" entry must be a non-null map or the cast throws; without "#",
        // a missing "variables" entry resolves against an empty map instead.
        val value = if (content.contains("#")) {
            // Use nested path if it contains #
            resolveNestedPath(currentMap["variables"] as Map<String, Any?>, content)
        } else {
            // Otherwise, just resolve the value
            resolve((currentMap["variables"] as? Map<String, Any?>) ?: emptyMap(), content)
        }

        val typeValue = when (String::class) {
            Float::class -> if (value is Number) value.toFloat() as String else value as? String
            Double::class -> if (value is Number) value.toDouble() as String else value as? String
            Int::class -> if (value is Number) value.toInt() as String else value as? String
            Long::class -> if (value is Number) value.toLong() as String else value as? String
            else -> value as? String
        }
        // A reference that resolves to nothing usable as a String ends as an empty type.
        typeValue ?: ""
    } else {
        val typeValue = when (
            String::class
        ) {
            Float::class -> if (type is Number) type.toFloat() as String else type as? String
            Double::class -> if (type is Number) type.toDouble() as String else type as? String
            Int::class -> if (type is Number) type.toInt() as String else type as? String
            Long::class -> if (type is Number) type.toLong() as String else type as? String
            else -> type as? String
        }
        // A literal type that is null or not a String also becomes empty.
        typeValue ?: ""
    }

    // resolveWithVariables throws unless currentMap holds a non-null "variables" entry; a type not
    // listed below matches no branch and renders nothing.
    when (resolveWithVariables(typeValue, currentMap, "type".startsWith("gradient")) as String) {
        "Spacer" -> Spacer(currentMap, modifier)
        "Box" -> Box(currentMap, modifier)
        "Column" -> Column(currentMap, modifier)
        "Row" -> Row(currentMap, modifier)
        "Text" -> renderText(currentMap, modifier)
        "HorizontalPager" -> HorizontalPager(currentMap, modifier)
        "Image" -> Image(currentMap, modifier)
        "FeaturesTable" -> FeaturesTable(currentMap, modifier)
        "GradientBox" -> GradientBox(currentMap, modifier)
        "Button" -> button(currentMap, modifier = modifier)
    }
}

/**
 * Entry point for a whole layout: it supplies the shared values and the theme flag, then composes
 * the root node.
 */
@Composable
fun DynamicLayoutWithVariables(
    layoutWithVariables: LayoutWithVariables,
    map: ComponentMap = emptyMap(),
    modifier: Modifier = Modifier,
    onEvent: (String) -> Unit = {}
) {
    // The variables come first, then the themes, then map, and they are combined in that order
    // before the content below is composed.
    MapValueProvider.Provide(
        layoutWithVariables.variables + layoutWithVariables.themes + map
    ) {
        // A dark-theme value already provided by an enclosing composable wins; the system setting
        // is consulted only when that value is null.
        val isDark = getDarkThemeLocal().current ?: isSystemInDarkTheme()
        // Re-providing the settled flag means descendants read a non-null value.
        CompositionLocalProvider(getDarkThemeLocal() provides isDark) {
            // The root layout map gets LocalMapValueResolver.current merged in here, and
            // DynamicComponent merges the same values again.
            DynamicComponent(
                map = layoutWithVariables.layout + LocalMapValueResolver.current,
                modifier = modifier
            )
        }
    }
}
