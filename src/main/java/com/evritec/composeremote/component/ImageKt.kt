/*
 * Renders an image component described by a map of attributes, loading its source with Coil's
 * AsyncImage. Each attribute (src, contentDescription, contentScale, and the tint's color and
 * blendMode) is read the same way. A string wrapped in braces is a variable reference, looked up
 * in a "variables" map by resolveNestedPath when the name contains "#" or by MapValueResolver
 * otherwise, and the result then goes through resolveWithVariables. Image calls createTintFromMap,
 * which calls parseBlendMode. Unmatched scale and blend names fall back to Fit and SrcIn.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale

import coil3.compose.AsyncImage

import resolver.MapValueResolver

import app.color.resolveColor

import androidx.compose.material3.LocalContentColor

/**
 * Builds a ColorFilter from the "tint" attribute, which must be a map or a braced reference that
 * resolves to a map; any other value returns null. Inside the tint map, "color" and "blendMode"
 * are resolved against the tint map's own "variables" entry, not the component's. This reads
 * LocalContentColor, so it must be called during composition.
 */
@Composable
fun createTintFromMap(attributes: Map<String, Any?>, isGradient: Boolean): ColorFilter? {
    // A missing "tint" key gives null, which ends the chain, so the function returns null and the
    // content color is never used.
    return runCatching { attributes["tint"] }.getOrElse {
        println("Error: ${it.message} - tint")
        null
    }?.let { tintValue ->
        val tintMap = when {
            tintValue is String && tintValue.startsWith("{") && tintValue.endsWith("}") -> {
                // The substring strips the outer braces: "{theme}" yields "theme", and "{a#b}"
                // yields "a#b", which takes the nested-path branch.
                val varName = tintValue.substring(1, tintValue.length - 1)
                if (varName.contains("#")) {
                    // pola pencarian data variable
                    val variables = attributes["variables"] as Map<String, Any?>
                    @Suppress("UNCHECKED_CAST")
                    (resolveNestedPath(variables, varName) as? Map<String, Any?>)
                } else {
                    MapValueResolver.resolve(attributes["variables"] as? Map<String, Any?> ?: emptyMap(), varName) as? Map<String, Any?>
                }
            }
            tintValue is Map<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                tintValue as? Map<String, Any?>
            }
            else -> null
        }
        // The third argument is false, because the literal "tint" does not start with "gradient";
        // the same holds for every such call in this file.
        tintMap?.let { resolveWithVariables(tintMap, attributes, "tint".startsWith("gradient")) as Map<String, Any?>? }
    }?.let { tintConfig ->
        val colorValue = runCatching { tintConfig["color"] }.getOrElse {
            println("Error: ${it.message} - color")
            null
        }?.let { colorValue ->
            when {
                // A braced color value only counts if the reference resolves to a String. A
                // non-String value becomes null, and the content color is used instead.
                colorValue is String && colorValue.startsWith("{") && colorValue.endsWith("}") -> {
                    val varName = colorValue.substring(1, colorValue.length - 1)
                    if (varName.contains("#")) {
                        // pola pencarian data variable
                        val variables = tintConfig["variables"] as Map<String, Any?>
                        variables.let { resolveNestedPath(it, varName) } as? String
                    } else {
                        MapValueResolver.resolve(tintConfig["variables"] as? Map<String, Any?> ?: emptyMap(), varName) as? String
                    }
                }
                colorValue is String -> {
                    colorValue
                }
                else -> null
            }
        }?.let { resolveWithVariables(it, tintConfig, "color".startsWith("gradient")) } as String?

        val blendModeString = (runCatching { tintConfig["blendMode"] }.getOrElse {
            println("Error: ${it.message} - blendMode")
            null
        }.let { blendModeString ->
            when {
                blendModeString is String && blendModeString.startsWith("{") && blendModeString.endsWith("}") -> {
                    val varName = blendModeString.substring(1, blendModeString.length - 1)
                    if (varName.contains("#")) {
                        // pola pencarian data variable
                        val variables = tintConfig["variables"] as Map<String, Any?>
                        variables.let { resolveNestedPath(it, varName) } as? String
                    } else {
                        MapValueResolver.resolve(tintConfig["variables"] as? Map<String, Any?> ?: emptyMap(), varName) as? String
                    }
                }
                blendModeString is String -> {
                    blendModeString
                }
                else -> null
            }
        } ?: "SrcIn").let { resolveWithVariables(it, tintConfig, "blendMode".startsWith("gradient")) } as String

        // The content color is the fallback when the tint map has no usable color. For example,
        // tint {"blendMode":"Multiply"} tints with the current content color using Multiply.
        val defaultTint = LocalContentColor.current
        when {
            colorValue != null -> {
                // isGradient is passed straight through to resolveColor.
                val resolvedColor = resolveColor(colorValue, isGradient)
                val blendMode = parseBlendMode(blendModeString)
                ColorFilter.tint(resolvedColor, blendMode)
            }
            // The content color is used only when it is specified; otherwise no filter is applied,
            // even though a tint map was given.
            defaultTint != Color.Unspecified -> {
                val blendMode = parseBlendMode(blendModeString)
                ColorFilter.tint(defaultTint, blendMode)
            }
            else -> null
        }
    }
}

/**
 * Matching is exact and case-sensitive. "HardLight" maps to Hardlight, but "hardlight" or
 * "Hardlight" falls through to SrcIn, as does any unknown name.
 */
fun parseBlendMode(blendModeString: String): BlendMode {
    return when (blendModeString) {
        "Clear" -> BlendMode.Clear
        "Src" -> BlendMode.Src
        "Dst" -> BlendMode.Dst
        "SrcOver" -> BlendMode.SrcOver
        "DstOver" -> BlendMode.DstOver
        "SrcIn" -> BlendMode.SrcIn
        "DstIn" -> BlendMode.DstIn
        "SrcOut" -> BlendMode.SrcOut
        "DstOut" -> BlendMode.DstOut
        "SrcAtop" -> BlendMode.SrcAtop
        "DstAtop" -> BlendMode.DstAtop
        "Xor" -> BlendMode.Xor
        "Plus" -> BlendMode.Plus
        "Modulate" -> BlendMode.Modulate
        "Screen" -> BlendMode.Screen
        "Overlay" -> BlendMode.Overlay
        "Darken" -> BlendMode.Darken
        "Lighten" -> BlendMode.Lighten
        "ColorDodge" -> BlendMode.ColorDodge
        "ColorBurn" -> BlendMode.ColorBurn
        "HardLight" -> BlendMode.Hardlight
        "Softlight" -> BlendMode.Softlight
        "Difference" -> BlendMode.Difference
        "Exclusion" -> BlendMode.Exclusion
        "Multiply" -> BlendMode.Multiply
        "Hue" -> BlendMode.Hue
        "Saturation" -> BlendMode.Saturation
        "Color" -> BlendMode.Color
        "Luminosity" -> BlendMode.Luminosity
        else -> BlendMode.SrcIn
    }
}

/**
 * Resolves the display attributes from componentMap and hands them to AsyncImage. The modifier is
 * extended with mapModifier using the same map.
 */
@Composable
fun Image(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    val source = runCatching { componentMap["src"] }.getOrElse {
        println("Error: ${it.message} - src")
        null
    }?.let { storeSrc ->
        when {
            // A braced src is looked up in the component's "variables" map. A value that is not a
            // String becomes null, which leaves AsyncImage with a null model.
            storeSrc is String && storeSrc.startsWith("{") && storeSrc.endsWith("}") -> {
                val varName = storeSrc.substring(1, storeSrc.length - 1)
                if (varName.contains("#")) {
                    // pola pencarian data variable
                    val variables = componentMap["variables"] as Map<String, Any?>
                    variables.let { resolveNestedPath(it, varName) } as? String
                } else {
                    MapValueResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), varName) as? String
                }
            }
            storeSrc is String -> {
                storeSrc
            }
            else -> null
        }
    }?.let { resolveWithVariables(it, componentMap, "src".startsWith("gradient")) } as String?

    val contentDescription = runCatching { componentMap["contentDescription"] }.getOrElse {
        println("Error: ${it.message} - contentDescription")
        null
    }.let { contentDescription ->
        when {
            // A contentDescription of null, or one that resolves to a non-String, is passed to
            // AsyncImage as null.
            contentDescription is String && contentDescription.startsWith("{") && contentDescription.endsWith("}") -> {
                val varName = contentDescription.substring(1, contentDescription.length - 1)
                if (varName.contains("#")) {
                    // pola pencarian data variable
                    val variables = componentMap["variables"] as Map<String, Any?>
                    variables.let { resolveNestedPath(it, varName) } as? String
                } else {
                    MapValueResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), varName) as? String
                }
            }
            contentDescription is String -> {
                contentDescription
            }
            else -> null
        }
    }?.let { resolveWithVariables(it, componentMap, "contentDescription".startsWith("gradient")) } as String?

    val contentScaleName = runCatching { componentMap["contentScale"] }.getOrElse {
        println("Error: ${it.message} - contentScale")
        null
    }.let { contentScale ->
        when {
            // contentScale follows the same reference rules. When the key is missing or resolves
            // to null, "Fit" is substituted before further resolution.
            contentScale is String && contentScale.startsWith("{") && contentScale.endsWith("}") -> {
                val varName = contentScale.substring(1, contentScale.length - 1)
                if (varName.contains("#")) {
                    // pola pencarian data variable
                    val variables = componentMap["variables"] as Map<String, Any?>
                    variables.let { resolveNestedPath(it, varName) } as? String
                } else {
                    MapValueResolver.resolve(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), varName) as? String
                }
            }
            contentScale is String -> {
                contentScale
            }
            else -> null
        }
    } ?: "Fit" // default
    // contentScaleName is never null here because of the "Fit" default, so the cast to String
    // assumes resolveWithVariables returns a String.
    val resolvedContentScale = resolveWithVariables(contentScaleName, componentMap, "contentScale".startsWith("gradient")) as String

    // The names are matched exactly. For example, "Crop" gives ContentScale.Crop, while "crop" or
    // "Stretch" falls back to Fit.
    val contentScale = when (resolvedContentScale) {
        "Fit" -> ContentScale.Fit
        "Crop" -> ContentScale.Crop
        "FillWidth" -> ContentScale.FillWidth
        "FillHeight" -> ContentScale.FillHeight
        "FillBounds" -> ContentScale.FillBounds
        "Inside" -> ContentScale.Inside
        "None" -> ContentScale.None
        else -> ContentScale.Fit
    }

    // isDarkTheme() is passed as the isGradient argument that createTintFromMap forwards to
    // resolveColor.
    val colorFilter = createTintFromMap(componentMap, isDarkTheme())

    // source may be null here; it is passed to AsyncImage as the model unchanged.
    AsyncImage(
        model = source,
        contentDescription = contentDescription,
        modifier = modifier.mapModifier(componentMap),
        contentScale = contentScale,
        colorFilter = colorFilter
    )
}
