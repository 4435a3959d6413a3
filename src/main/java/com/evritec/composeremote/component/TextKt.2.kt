package com.evritec.composeremote.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import color.resolveColor
import resolve.MapValueResolver

fun readFontFamilyState(state: MutableState<FontFamily?>): FontFamily? {
    return state.value
}

fun writeFontFamilyState(state: MutableState<FontFamily?>, value: FontFamily?) {
    state.value = value
}

/**
 * This only delegates to writeFontFamilyState, so both set the state value the same way.
 */
fun updateFontFamilyState(state: MutableState<FontFamily?>, value: FontFamily?) {
    writeFontFamilyState(state, value)
}

// Values written as "{path}" are looked up in the map's "variables" entry.
fun buildTextStyle(map: Map<String, Any>?, isDarkTheme: Boolean): TextStyle? {
    // A null map gives no style at all rather than a default TextStyle.
    if (map == null) return null

    // A failed lookup is printed and then treated as a missing value, so one bad key does not
    // abort the whole style.
    val rawColor: Any? = runCatching {
        map["color"]
    }.apply {
        exceptionOrNull()?.let { println("Error: ${it.message} - color") }
    }.getOrNull()
    val colorValue = if (rawColor == null && !map.containsKey("color")) null else rawColor
    val colorSource: Any? =
        if (colorValue is String && colorValue.startsWith("{") && colorValue.endsWith("}")) {
            // The braces are stripped to get the lookup path, so "{theme.primary}" becomes
            // "theme.primary". The same rule applies to fontSize, fontWeight, fontStyle and
            // textDecoration below.
            val path = colorValue.substring(1, colorValue.length - 1)
            when {
                // A path with "#" needs a "variables" entry that is a map, because the cast here
                // throws otherwise. Other paths fall back to an empty map.
                path.contains("#") -> resolveNestedPath(
                    map["variables"] as Map<String, Any>,
                    path
                )

                else -> MapValueResolver.resolve(
                    (map["variables"] as? Map<String, Any>) ?: emptyMap(),
                    path
                )
            }
        } else {
            colorValue
        }
    // A source that is not a String after resolution is dropped, and the color becomes
    // Color.Unspecified.
    val colorName = colorSource as? String
    val resolvedColor = if (colorName != null) resolveWithVariables(
        colorName,
        map,
        "color".startsWith("gradient")
    ) as String? else null

    val rawFontSize: Any? = runCatching {
        map["fontSize"]
    }.apply {
        exceptionOrNull()?.let { println("Error: ${it.message} - fontSize") }
    }.getOrNull()
    val fontSizeValue = if (rawFontSize == null && !map.containsKey("fontSize")) null else rawFontSize
    val fontSizeSource: Any? =
        if (fontSizeValue is String && fontSizeValue.startsWith("{") && fontSizeValue.endsWith("}")) {
            val path = fontSizeValue.substring(1, fontSizeValue.length - 1)
            when {
                path.contains("#") -> resolveNestedPath(
                    map["variables"] as Map<String, Any>,
                    path
                )

                else -> MapValueResolver.resolve(
                    (map["variables"] as? Map<String, Any>) ?: emptyMap(),
                    path
                )
            }
        } else {
            fontSizeValue
        }
    // Only numeric values give a size, so 16 becomes 16f and then 16.sp. A string such as "16" is
    // not parsed and leaves the size Unspecified.
    val fontSizeNumber = when (fontSizeSource) {
        is Number -> fontSizeSource.toFloat()
        else -> fontSizeSource as? Float
    }
    val resolvedFontSize = if (fontSizeNumber != null) resolveWithVariables(
        fontSizeNumber,
        map,
        "fontSize".startsWith("gradient")
    ) as Float? else null

    val rawFontWeight: Any? = runCatching {
        map["fontWeight"]
    }.apply {
        exceptionOrNull()?.let { println("Error: ${it.message} - fontWeight") }
    }.getOrNull()
    val fontWeightValue = if (rawFontWeight == null && !map.containsKey("fontWeight")) null else rawFontWeight
    val fontWeightSource: Any? =
        if (fontWeightValue is String && fontWeightValue.startsWith("{") && fontWeightValue.endsWith("}")) {
            val path = fontWeightValue.substring(1, fontWeightValue.length - 1)
            when {
                path.contains("#") -> resolveNestedPath(
                    map["variables"] as Map<String, Any>,
                    path
                )

                else -> MapValueResolver.resolve(
                    (map["variables"] as? Map<String, Any>) ?: emptyMap(),
                    path
                )
            }
        } else {
            fontWeightValue
        }
    val fontWeightName = fontWeightSource as? String
    val resolvedFontWeight = if (fontWeightName != null) resolveWithVariables(
        fontWeightName,
        map,
        "fontWeight".startsWith("gradient")
    ) as String? else null

    val rawFontStyle: Any? = runCatching {
        map["fontStyle"]
    }.apply {
        exceptionOrNull()?.let { println("Error: ${it.message} - fontStyle") }
    }.getOrNull()
    val fontStyleValue = if (rawFontStyle == null && !map.containsKey("fontStyle")) null else rawFontStyle
    val fontStyleSource: Any? =
        if (fontStyleValue is String && fontStyleValue.startsWith("{") && fontStyleValue.endsWith("}")) {
            val path = fontStyleValue.substring(1, fontStyleValue.length - 1)
            when {
                path.contains("#") -> resolveNestedPath(
                    map["variables"] as Map<String, Any>,
                    path
                )

                else -> MapValueResolver.resolve(
                    (map["variables"] as? Map<String, Any>) ?: emptyMap(),
                    path
                )
            }
        } else {
            fontStyleValue
        }
    val fontStyleName = fontStyleSource as? String
    val resolvedFontStyle = if (fontStyleName != null) resolveWithVariables(
        fontStyleName,
        map,
        "fontStyle".startsWith("gradient")
    ) as String? else null

    val rawTextDecoration: Any? = runCatching {
        map["textDecoration"]
    }.apply {
        exceptionOrNull()?.let { println("Error: ${it.message} - textDecoration") }
    }.getOrNull()
    val textDecorationValue =
        if (rawTextDecoration == null && !map.containsKey("textDecoration")) null else rawTextDecoration
    val textDecorationSource: Any? =
        if (textDecorationValue is String && textDecorationValue.startsWith("{") && textDecorationValue.endsWith("}")) {
            val path = textDecorationValue.substring(1, textDecorationValue.length - 1)
            when {
                path.contains("#") -> resolveNestedPath(
                    map["variables"] as Map<String, Any>,
                    path
                )

                else -> MapValueResolver.resolve(
                    (map["variables"] as? Map<String, Any>) ?: emptyMap(),
                    path
                )
            }
        } else {
            textDecorationValue
        }
    val textDecorationName = textDecorationSource as? String
    val resolvedTextDecoration = if (textDecorationName != null) resolveWithVariables(
        textDecorationName,
        map,
        "textDecoration".startsWith("gradient")
    ) as String? else null

    // Keys that are missing or unresolved end up as Unspecified color and size. For weight, style
    // and decoration, null is passed to the converters.
    val color = if (resolvedColor != null) resolveColor(resolvedColor, isDarkTheme) else Color.Unspecified
    val fontSize = if (resolvedFontSize != null) resolvedFontSize.sp else TextUnit.Unspecified
    val weight = toFontWeight(resolvedFontWeight)
    val style = toFontStyle(resolvedFontStyle)
    val decoration = toTextDecoration(resolvedTextDecoration)
    return TextStyle(
        color = color,
        fontSize = fontSize,
        fontWeight = weight,
        fontStyle = style,
        textDecoration = decoration
    )
}
