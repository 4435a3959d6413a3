package com.evritec.composeremote.component

import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontSynthesis
import colors.resolveColor
import j1.a_2
import j1.j_2
import k1.u_2
import k1.v_2
import mapping.MapValueResolver
import o0.e_2

// Turns a text style map into a ParsedTextStyle.
// Values written as "{path}" are looked up in the "variables" map first.
fun toTextStyle(map: Map<String, Any>, darkMode: Boolean): ParsedTextStyle {
    val color = try { map["color"] } catch (t: Throwable) { println("Error: ${t.message} - color"); null }.let {
        // "{}" gives an empty path. A reference must resolve to the type the property expects; a
        // wrong type yields null rather than an error.
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                // A path beginning with "#" requires "variables" to be present and to be a map.
                // This cast is unchecked and throws otherwise, while the other branch falls back
                // to an empty map.
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "color".startsWith("gradient")) as String? }?.resolveColor(darkMode)
    val fontSize = try { map["fontSize"] } catch (t: Throwable) { println("Error: ${t.message} - fontSize"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        // Only real numbers are accepted. Int or Double become Float, but a numeric string such as
        // "14" gives null, because a Float is already a Number and the second branch can only
        // yield null.
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> resolved as? Float
        }
    }?.let { resolveWithVariables(it, map, "fontSize".startsWith("gradient")) as Float? }?.let { u_2.b(v_2.d(it)) }
    val fontWeight = try { map["fontWeight"] } catch (t: Throwable) { println("Error: ${t.message} - fontWeight"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "fontWeight".startsWith("gradient")) as String? }.let(::toFontWeight)
    val fontStyle = try { map["fontStyle"] } catch (t: Throwable) { println("Error: ${t.message} - fontStyle"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "fontStyle".startsWith("gradient")) as String? }.let(::toFontStyle)
    val fontSynthesis = try { map["fontSynthesis"] } catch (t: Throwable) { println("Error: ${t.message} - fontSynthesis"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "fontSynthesis".startsWith("gradient")) as String? }.let {
        // Names match case-sensitively; anything else, including "weight", leaves fontSynthesis
        // null.
        when (it) {
            "Weight" -> FontSynthesis.Weight
            "Style" -> FontSynthesis.Style
            "All" -> FontSynthesis.All
            "None" -> FontSynthesis.None
            else -> null
        }
    }
    // Uses the same number rules and conversion as fontSize.
    val letterSpacing = try { map["letterSpacing"] } catch (t: Throwable) { println("Error: ${t.message} - letterSpacing"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> resolved as? Float
        }
    }?.let { resolveWithVariables(it, map, "letterSpacing".startsWith("gradient")) as Float? }?.let { u_2.b(v_2.d(it)) }
    val baselineShift = try { map["baselineShift"] } catch (t: Throwable) { println("Error: ${t.message} - baselineShift"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> resolved as? Float
        }
    }?.let { resolveWithVariables(it, map, "baselineShift".startsWith("gradient")) as Float? }?.let { a_2.b(a_2.c(it)) }
    val background = try { map["background"] } catch (t: Throwable) { println("Error: ${t.message} - background"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "background".startsWith("gradient")) as String? }?.resolveColor(darkMode)
    val textDecoration = try { map["textDecoration"] } catch (t: Throwable) { println("Error: ${t.message} - textDecoration"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "textDecoration".startsWith("gradient")) as String? }.let(::toTextDecoration)
    val shadow = try { map["shadow"] } catch (t: Throwable) { println("Error: ${t.message} - shadow"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? Map<String, Any>
    }?.let { resolveWithVariables(it, map, "shadow".startsWith("gradient")) as Map<String, Any>? }?.let { s ->
        val color = s["color"]?.toString()
        // Shadow fields go through toString(), so both "2.5" and 2.5 parse here. Missing or
        // unparsable values fall back to 0f.
        val offsetX = s["offsetX"]?.toString()?.toFloatOrNull() ?: 0f
        val offsetY = s["offsetY"]?.toString()?.toFloatOrNull() ?: 0f
        val blurRadius = s["blurRadius"]?.toString()?.toFloatOrNull() ?: 0f
        // A shadow needs a color; without one it is dropped even when offsets or blur are set. The
        // y bits are masked because toLong() sign-extends: -1f has raw bits 0xBF800000, a negative
        // Int that would otherwise fill the high half and wipe out x. For x=1f and y=2f the packed
        // value is 0x3F80000040000000.
        color?.let {
            // offset packs x into the high 32 bits and y into the low 32 bits
            Shadow(color = it.resolveColor(darkMode), offset = e_2.e((offsetX.toRawBits().toLong() shl 32) or (offsetY.toRawBits().toLong() and 0xffffffffL)), blurRadius = blurRadius)
        }
    }
    val textAlign = try { map["textAlign"] } catch (t: Throwable) { println("Error: ${t.message} - textAlign"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "textAlign".startsWith("gradient")) as String? }.let(::toTextAlign)
    val textDirection = try { map["textDirection"] } catch (t: Throwable) { println("Error: ${t.message} - textDirection"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "textDirection".startsWith("gradient")) as String? }.let {
        // Only "Ltr" and "Rtl" are recognized; any other value leaves textDirection null.
        when (it) {
            "Ltr" -> j_2.g(j_2.b.d())
            "Rtl" -> j_2.g(j_2.b.e())
            else -> null
        }
    }
    // Same number rules and conversion as fontSize and letterSpacing.
    val lineHeight = try { map["lineHeight"] } catch (t: Throwable) { println("Error: ${t.message} - lineHeight"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> resolved as? Float
        }
    }?.let { resolveWithVariables(it, map, "lineHeight".startsWith("gradient")) as Float? }?.let { u_2.b(v_2.d(it)) }
    val fontFamily = try { map["fontFamily"] } catch (t: Throwable) { println("Error: ${t.message} - fontFamily"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.startsWith("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        // The resolved string is passed on unchanged, with no mapping to a font.
        resolved as? String
    }?.let { resolveWithVariables(it, map, "fontFamily".startsWith("gradient")) as String? }

    // Each property is resolved on its own, so an absent or mistyped one only leaves its own field
    // null.
    return ParsedTextStyle(
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontStyle = fontStyle,
        fontSynthesis = fontSynthesis,
        letterSpacing = letterSpacing,
        baselineShift = baselineShift,
        background = background,
        textDecoration = textDecoration,
        shadow = shadow,
        textAlign = textAlign,
        textDirection = textDirection,
        lineHeight = lineHeight,
        fontFamily = fontFamily
    )
}
