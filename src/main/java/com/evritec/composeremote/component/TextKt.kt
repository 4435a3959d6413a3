/*
 * Draws a Material 3 Text from a loosely typed map and turns map entries into Compose text styles,
 * link annotations and enum values. renderText builds its style in layers: it starts from
 * LocalTextStyle, replaces fields with those parsed by toTextStyle from "textStyle", then applies
 * top-level overrides, then fontSize, then color. The font family is loaded in a coroutine and
 * held in remembered snapshot state, so the text first draws without it and recomposes once
 * loading finishes. For "annotated" input, buildAnnotatedText replaces @N{...} markers with links
 * or styled spans and uses buildTextStyle for each span. Every parser treats a string written as
 * "{path}" as a lookup into a "variables" map.
 */
package com.evritec.composeremote.component

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.color.resolveColor
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextStyle
import resolver.MapValueResolver
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.style.BaselineShift

/**
 * Picks what to show in this order: "annotatedStringContent" if present, else an AnnotatedString
 * built from "annotated", else the plain "content" string, which defaults to empty. The other
 * top-level keys style whichever text is chosen.
 */
@Composable
fun renderText(map: Map<String, Any?>, modifier: Modifier = Modifier) {
    // The theme flag feeds every color lookup and keys the parsed textStyle cache, so switching
    // themes re-parses colors.
    val isDark = isDarkTheme()
    val content: String = MapExtractor.get<String>(map, "content", "")

    // A missing maxLines becomes Int.MAX_VALUE further down, which puts no limit on line count.
    val maxLines: Int? = MapExtractor.get<Int?>(map, "maxLines", null)

    // A ready-made AnnotatedString is used as is and takes priority over the "annotated" map.
    val annotatedString: AnnotatedString? = MapExtractor.get<AnnotatedString?>(map, "annotatedStringContent", null)

    // Expected shape is a map with "content" holding markers and "items" holding one source map
    // per marker number. For example, content "Read @1{terms} now" is styled from items[0].
    val annotated = MapExtractor.get<Map<String, Any?>?>(map, "annotated", null)

    var finalAnnotatedString: AnnotatedString? = annotatedString
    if (annotatedString == null && annotated != null) {
        val annotatedContent: String = MapExtractor.get<String>(annotated, "content", "")

        val annotations: List<Map<String, Any>> = MapExtractor.get<List<Map<String, Any>>>(annotated, "items", emptyList())

        // isDark goes in as the withDefaults argument, which buildAnnotatedText passes on as the
        // theme flag for each span style. This value is not remembered, so it is rebuilt on every
        // composition.
        finalAnnotatedString = buildAnnotatedText(annotatedContent, annotations, isDark)
    }

    val textStyle: Map<String, Any?>? = MapExtractor.get<Map<String, Any?>?>(map, "textStyle", null)
    // Created once per composition slot and reused for every font load this composable starts.
    val remoteFontProvider = remember { FontProviders.defaultProvider() }
    // Starts as null, and only the LaunchedEffect below writes it. Writing it is a snapshot state
    // change, so the composable recomposes with the loaded family.
    var fontFamily by remember { mutableStateOf<FontFamily?>(null) }
    // Parsing re-runs only when the textStyle map compares unequal to the previous one or the
    // theme changes. Maps compare by content, so an equal map rebuilt by the caller keeps the
    // cached result.
    val remoteTextStyle = remember(textStyle, isDark) {
        if (textStyle != null) {
            toTextStyle(textStyle, isDark)
        } else {
            null
        }
    }
    // The color string is resolved against the current theme. A missing key gives a null color,
    // and the style's color is then left as it is.
    val colorString = MapExtractor.getOrNull<String>(map, "color")
    val color = colorString?.let { resolveColor(it, isDark) }

    // A Float value is read as sp; for example, 14f becomes 14.sp and later overrides any
    // textStyle fontSize.
    val fontSizeFloat = MapExtractor.getOrNull<Float>(map, "fontSize")
    val fontSize: TextUnit? = fontSizeFloat?.sp

    val fontWeightString = MapExtractor.getOrNull<String>(map, "fontWeight")
    // toFontWeight returns null for unknown names, and a null here keeps the weight from the
    // layered base style.
    val fontWeight = fontWeightString.toFontWeight()

    val fontStyleString = MapExtractor.getOrNull<String>(map, "fontStyle")
    val fontStyle = fontStyleString.toFontStyle()

    val textAlignString = MapExtractor.getOrNull<String>(map, "textAlign")
    val textAlign = textAlignString.toTextAlign()

    val textDecorationString = MapExtractor.getOrNull<String>(map, "textDecoration")
    val textDecoration = textDecorationString.toTextDecoration()

    // A top-level "fontFamily" name wins over the one inside textStyle. The chosen name keys the
    // font-loading effect below.
    var fontFamilyStrResolved = MapExtractor.getOrNull<String>(map, "fontFamily")
    if (fontFamilyStrResolved == null) {
        fontFamilyStrResolved = remoteTextStyle?.fontFamily
    }

    // Top-level fontWeight, fontStyle, textDecoration and textAlign are applied over textStyle
    // when present. fontFamily comes only from the loaded state.
    var finalStyle = LocalTextStyle.current.let { mat ->
        if (remoteTextStyle != null) {
            // Every listed field is replaced, even when the textStyle map omits it. For example, a
            // textStyle holding only fontSize still resets color to Color.Unspecified, and
            // Material Text then falls back to its content color.
            mat.copy(
                color = remoteTextStyle.color ?: Color.Unspecified,
                fontSize = remoteTextStyle.fontSize ?: TextUnit.Unspecified,
                fontWeight = remoteTextStyle.fontWeight,
                fontStyle = remoteTextStyle.fontStyle,
                fontSynthesis = remoteTextStyle.fontSynthesis,
                letterSpacing = remoteTextStyle.letterSpacing ?: TextUnit.Unspecified,
                baselineShift = remoteTextStyle.baselineShift,
                background = remoteTextStyle.background ?: Color.Unspecified,
                textDecoration = remoteTextStyle.textDecoration,
                shadow = remoteTextStyle.shadow,
                textAlign = remoteTextStyle.textAlign ?: TextAlign.Unspecified,
                textDirection = remoteTextStyle.textDirection ?: TextDirection.Unspecified,
                lineHeight = remoteTextStyle.lineHeight ?: TextUnit.Unspecified
            )
        } else {
            // With no textStyle map, the theme's text style is kept unchanged before the overrides
            // below.
            mat
        }
    }.let { base -> base.copy(
        fontWeight = fontWeight ?: base.fontWeight,
        fontStyle = fontStyle ?: base.fontStyle,
        fontFamily = fontFamily,
        textDecoration = textDecoration ?: base.textDecoration,
        textAlign = textAlign ?: base.textAlign
    ) }.let {
        // Applied after the fontWeight/fontStyle layer, so a top-level fontSize always beats one
        // from textStyle.
        if (fontSize != null) it.copy(fontSize = fontSize) else it
    }


    // Color is applied last, so a top-level color overrides both the theme and textStyle colors.
    if (color != null) {
        finalStyle = finalStyle.copy(color = color)
    }

    // Loads the requested font family in the background and stores it for the text style.
    LaunchedEffect(fontFamilyStrResolved) {
        // When the key changes, LaunchedEffect cancels the running load and starts a new one. The
        // coroutine is also cancelled when this composable leaves composition.
        if (fontFamilyStrResolved != null) {
            // Only one weight is requested. The top-level weight wins, then the textStyle weight,
            // then Normal; for example, "Bold" with no textStyle asks for FontWeight.Bold.
            val fontWeight = fontWeight ?: remoteTextStyle?.fontWeight ?: FontWeight.Normal
            fontFamily = remoteFontProvider.load(fontFamilyStrResolved, listOf(fontWeight))
        }
    }

    // Overflow handling comes from the same map through OverflowParser.
    val finalOverflow = OverflowParser.fromMap(map)
    val overflow = finalOverflow
    // Map-driven modifiers are chained onto the caller's modifier, so the caller's modifiers come
    // first.
    val finalModifier = modifier.mapModifier(map)
    // Int.MAX_VALUE matches Text's own default and means unlimited lines.
    val maxLinexFinal = maxLines ?: Int.MAX_VALUE
    if (finalAnnotatedString != null) {
        // textAlign, lineHeight and fontFamily are also passed as parameters. They are read from
        // finalStyle, so they match the style's own values.
        Text(
            text = finalAnnotatedString,
            style = finalStyle,
            maxLines = maxLinexFinal,
            modifier = finalModifier,
            overflow = overflow,
            textAlign = finalStyle.textAlign,
            lineHeight = finalStyle.lineHeight,
            fontFamily = finalStyle.fontFamily
        )
    } else {
        // This branch mirrors the annotated one but draws the plain content string, which can be
        // empty.
        Text(
            text = content,
            style = finalStyle,
            maxLines = maxLinexFinal,
            modifier = finalModifier,
            overflow = overflow,
            textAlign = finalStyle.textAlign,
            lineHeight = finalStyle.lineHeight,
            fontFamily = finalStyle.fontFamily
        )
    }
}

/**
 * Returns the current value of the given state. Reading it inside composition subscribes the
 * caller to changes.
 */
fun readFontFamilyState(state: MutableState<FontFamily?>): FontFamily? {
    return state.value
}

fun writeFontFamilyState(state: MutableState<FontFamily?>, value: FontFamily?) {
    // Writing a snapshot state recomposes readers of this state.
    state.value = value
}

fun updateFontFamilyState(state: MutableState<FontFamily?>, value: FontFamily?) {
    // Delegates to writeFontFamilyState with the same arguments.
    writeFontFamilyState(state, value)
}

// Values written as "{path}" are looked up in the map's "variables" entry.
fun buildTextStyle(map: Map<String, Any?>?, isDarkTheme: Boolean): TextStyle? {
    // Returns null only for a null map. Otherwise it returns a TextStyle built from five keys:
    // color, fontSize, fontWeight, fontStyle and textDecoration. Missing or unusable values become
    // Unspecified or null in that TextStyle.
    if (map == null) return null

    // A failing read is printed and treated as a missing value.
    val rawColor: Any? = runCatching {
        map["color"]
    }.apply {
        exceptionOrNull()?.let { println("Error: ${it.message} - color") }
    }.getOrNull()
    val colorValue = if (rawColor == null && !map.containsKey("color")) null else rawColor
    val colorSource: Any? =
        if (colorValue is String && colorValue.startsWith("{") && colorValue.endsWith("}")) {
            val path = colorValue.substring(1, colorValue.length - 1)
            when {
                // Paths containing "#" go to resolveNestedPath with an unchecked cast of
                // "variables". If that entry is missing or not a map, the cast throws, and this
                // function has no catch around it. Other paths fall back to an empty variables map
                // instead.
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
    // Only strings are treated as color names, so a number in "color" leaves the color
    // Unspecified.
    val colorName = colorSource as? String
    // The third argument is false, because "color" does not start with "gradient". The same holds
    // for each similar call in this file.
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
    // Any Number becomes a Float; for example, Int 14 gives 14f. A numeric string such as "14" is
    // not parsed, which leaves fontSize Unspecified.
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
    // Only strings are accepted. "700" maps to Bold through toFontWeight, but an Int 700 fails the
    // String check and gives a null weight.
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
    // Only "Italic" and "Normal" produce a font style; any other string gives null.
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
    // Read the same way as color: "{path}" values are unwrapped first, and only string results
    // count.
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

    // The color name goes through resolveColor with the caller's theme flag. A size that cannot be
    // resolved becomes TextUnit.Unspecified, so it does not override the text it is applied to.
    val color = if (resolvedColor != null) resolveColor(resolvedColor, isDarkTheme) else Color.Unspecified
    val fontSize = if (resolvedFontSize != null) resolvedFontSize.sp else TextUnit.Unspecified
    val weight = resolvedFontWeight.toFontWeight()
    val style = resolvedFontStyle.toFontStyle()
    val decoration = resolvedTextDecoration.toTextDecoration()
    // Only these five properties are set. Keys such as letterSpacing or shadow are read only by
    // toTextStyle.
    return TextStyle(
        color = color,
        fontSize = fontSize,
        fontWeight = weight,
        fontStyle = style,
        textDecoration = decoration
    )
}

// Turns font style and font weight names into Compose font values; unknown names give null.
fun String?.toFontStyle() = when (this) {
    "Italic" -> FontStyle.Italic
    "Normal" -> FontStyle.Normal
    else -> null
}

/**
 * Matching is case-sensitive, and each weight has three spellings; for example, "Bold", "700" and
 * "W700" all map to Bold. "bold" or a null receiver gives null.
 */
fun String?.toFontWeight(): FontWeight? {
    return when (this) {
        "Black", "900", "W900" -> FontWeight.Black
        "Bold", "700", "W700" -> FontWeight.Bold
        "ExtraBold", "800", "W800" -> FontWeight.ExtraBold
        "Medium", "500", "W500" -> FontWeight.Medium
        "Normal", "400", "W400" -> FontWeight.Normal
        "Light", "300", "W300" -> FontWeight.Light
        "ExtraLight", "200", "W200" -> FontWeight.ExtraLight
        "Thin", "100", "W100" -> FontWeight.Thin
        "SemiBold", "600", "W600" -> FontWeight.SemiBold
        else -> null
    }
}

// Builds an AnnotatedString from text holding @N{...} markers; each marker is linked or styled
// from sources[N - 1] when that entry exists.
fun buildAnnotatedText(text: String, sources: List<Map<String, Any?>>, withDefaults: Boolean): AnnotatedString {
    // A marker is @, one or more digits, then a non-empty label without "}". "@2{Help}" matches
    // with id "2" and label "Help". "@2{}" and nested braces do not match and stay as literal
    // text.
    val regex = Regex("@(\\d+)\\{([^}]+)\\}")
    // Matches come in order and never overlap, which the cursor logic below relies on.
    val matches = regex.findAll(text).toList()

    return buildAnnotatedString {
        // Tracks the first character after the last marker that was handled.
        var currentIndex = 0

        matches.forEach { match ->
            val beforeText = text.substring(currentIndex, match.range.first)
            append(beforeText)

            val annotationId = match.groupValues[1]
            // The label is the visible text. Ids and paths inside the marker are never shown.
            val annotationPath = match.groupValues[2]

            // Annotation ids start at 1; they are turned into indices of sources
            var resolvedId = annotationId.toIntOrNull()?.minus(1) ?: -1
            // For example, "@0{x}" gives -1 and "@3{x}" with two sources gives 2. Both fall
            // outside sources.indices and are appended as plain "x". A number too large for Int
            // also gives -1.
            val target = resolvedId to annotationPath

            val (id, path) = target

            if (id in sources.indices) {
                val source: Map<String, Any?> = sources[id]

                // Resolve the url source
                val rawUrl = runCatching { source["url"] }
                    .onFailure { println("Error: ${it.message} - url") }
                    .getOrNull()
                    ?: source["url"].takeIf { _ -> source.containsKey("url") }

                // Braced values are looked up in this source map's own "variables" entry.
                val url = if (rawUrl is String && rawUrl.startsWith("{") && rawUrl.endsWith("}")) {
                    val value = rawUrl.substring(1, rawUrl.lastIndex)
                    if (value.contains("#")) {
                        resolveNestedPath(source["variables"] as Map<String, Any?>, value)
                    } else {
                        MapValueResolver.resolve(source["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                    }
                } else {
                    rawUrl
                }

                // resolveTarget keeps the entry only if it is a Map, so "url" must be a map
                // holding "value" and, if wanted, "style". A plain string url yields null, and no
                // link is made.
                val sourceUrl: Map<String, Any?>? = resolveTarget(url)
                val styleUrl = sourceUrl?.let { resolveWithVariables(it, source, "url".startsWith("gradient")) } as Map<String, Any?>?

                // Resolve the text source
                val rawText = runCatching { source["text"] }
                    .onFailure { println("Error: ${it.message} - text") }
                    .getOrNull()
                    ?: source["text"].takeIf { _ -> source.containsKey("text") }

                // "text" follows the same rule: it must resolve to a map, usually holding a
                // "style" map.
                val text = if (rawText is String && rawText.startsWith("{") && rawText.endsWith("}")) {
                    val value = rawText.substring(1, rawText.lastIndex)
                    if (value.contains("#")) {
                        resolveNestedPath(source["variables"] as Map<String, Any?>, value)
                    } else {
                        MapValueResolver.resolve(source["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                    }
                } else {
                    rawText
                }

                val sourceText: Map<String, Any?>? = resolveTarget(text)
                val styleText = sourceText?.let { resolveWithVariables(it, source, "text".startsWith("gradient")) } as Map<String, Any?>?
                if (styleUrl != null) {
                    val url = styleUrl

                    // From here on, braced values are looked up in the url map's own "variables",
                    // not the source's.
                    val urlValue = runCatching { url["value"] }
                        .onFailure { println("Error: ${it.message} - value") }
                        .getOrNull()
                        ?: url["value"].takeIf { _ -> url.containsKey("value") }

                    val resolvedUrlValue = if (urlValue is String && urlValue.startsWith("{") && urlValue.endsWith("}")) {
                        val value = urlValue.substring(1, urlValue.lastIndex)
                        if (value.contains("#")) {
                            resolveNestedPath(url["variables"] as Map<String, Any?>, value)
                        } else {
                            MapValueResolver.resolve(url["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                        }
                    } else {
                        urlValue
                    }

                    // A non-string value yields null, and the link is then created with an empty
                    // URL.
                    val sourceValue: String? = resolveTarget(resolvedUrlValue)
                    val styleValue = sourceValue?.let { resolveWithVariables(it, url, "value".startsWith("gradient")) } as String?

                    val rawUrlStyle = runCatching { url["style"] }
                        .onFailure { println("Error: ${it.message} - style") }
                        .getOrNull()
                        ?: url["style"].takeIf { _ -> url.containsKey("style") }

                    val resolvedUrlStyle = if (rawUrlStyle is String && rawUrlStyle.startsWith("{") && rawUrlStyle.endsWith("}")) {
                        val value = rawUrlStyle.substring(1, rawUrlStyle.lastIndex)
                        if (value.contains("#")) {
                            resolveNestedPath(url["variables"] as Map<String, Any?>, value)
                        } else {
                            MapValueResolver.resolve(url["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                        }
                    } else {
                        rawUrlStyle
                    }

                    // These locals shadow the outer source and styleUrl for the rest of this
                    // branch. A missing style map makes buildTextStyle return null, and the link
                    // then uses an empty SpanStyle.
                    val source: Map<String, Any?>? = resolveTarget(resolvedUrlStyle)
                    val styleUrl = source?.let { resolveWithVariables(it, url, "style".startsWith("gradient")) } as Map<String, Any?>?
                    val textStyle = buildTextStyle(styleUrl, withDefaults)
                    // LinkAnnotation.Url makes the appended label a clickable URL link.
                    // TextLinkStyles applies the span style to the link in its normal state.
                    withLink(
                        LinkAnnotation.Url(
                            url = styleValue ?: "",
                            styles = TextLinkStyles(style = textStyle?.toSpanStyle() ?: SpanStyle())
                        )
                    ) {
                        // The marker label is appended, not the URL.
                        append(path)
                    }
                } else if (styleText != null) {
                    val text = styleText
                    val rawTextStyle = runCatching { text["style"] }
                        .onFailure { println("Error: ${it.message} - style") }
                        .getOrNull()
                        ?: text["style"].takeIf { _ -> text.containsKey("style") }

                    val resolvedTextStyle = if (rawTextStyle is String && rawTextStyle.startsWith("{") && rawTextStyle.endsWith("}")) {
                        val value = rawTextStyle.substring(1, rawTextStyle.lastIndex)
                        if (value.contains("#")) {
                            resolveNestedPath(text["variables"] as Map<String, Any?>, value)
                        } else {
                            MapValueResolver.resolve(text["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                        }
                    } else {
                        rawTextStyle
                    }
                    val source: Map<String, Any?>? = resolveTarget(resolvedTextStyle)
                    val styleText = source?.let { resolveWithVariables(it, text, "style".startsWith("gradient")) } as Map<String, Any?>?
                    val textStyle = buildTextStyle(styleText, withDefaults)
                    // A missing or non-map "style" gives a null text style, and the label is then
                    // appended without styling.
                    if (textStyle != null) {
                        withStyle(textStyle.toSpanStyle()) {
                            append(path)
                        }
                    } else {
                        append(path)
                    }
                } else {
                    // A source with neither a url map nor a text map still shows its label
                    // unstyled.
                    append(path)
                }
            } else {
                append(path)
            }

            // range.last is inclusive, hence the +1. For "Hi @1{x}!", the marker covers indices 3
            // to 7, the cursor moves to 8, and "!" is appended after the loop.
            currentIndex = match.range.last + 1
        }

        // Text after the last marker, or the whole text when there are no markers, is appended
        // here.
        if (currentIndex < text.length) {
            append(text.substring(currentIndex))
        }
    }
}

/**
 * Names are case-sensitive. A null result lets renderText keep the base alignment.
 */
fun String?.toTextAlign(): TextAlign? {
    return when (this) {
        "Left" -> TextAlign.Left
        "Right" -> TextAlign.Right
        "Center" -> TextAlign.Center
        "Justify" -> TextAlign.Justify
        "Start" -> TextAlign.Start
        "End" -> TextAlign.End
        else -> null
    }
}

/**
 * "None" gives TextDecoration.None, which clears any decoration. An unknown name gives null, which
 * in renderText keeps the base decoration.
 */
fun String?.toTextDecoration(): TextDecoration? {
    return when (this) {
        "LineThrough" -> TextDecoration.LineThrough
        "None" -> TextDecoration.None
        "Underline" -> TextDecoration.Underline
        else -> null
    }
}

// Numbers are converted when T is a numeric type; any other value is kept only if it is a T.
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> resolveTarget(value: Any?): T? {
    // Because T is reified, T::class is checked at runtime. For example, resolveTarget<Float>(14)
    // gives 14f, and resolveTarget<Int>(14.9) gives 14 because toInt truncates. For generic
    // targets such as Map<String, Any?>, the cast checks only that the value is a Map, since type
    // arguments are erased.
    return when (T::class) {
        Float::class -> if (value is Number) value.toFloat() as T else value as? T
        Double::class -> if (value is Number) value.toDouble() as T else value as? T
        Int::class -> if (value is Number) value.toInt() as T else value as? T
        Long::class -> if (value is Number) value.toLong() as T else value as? T
        else -> value as? T
    }
}

// Turns a text style map into a ParsedTextStyle.
// Values written as "{path}" are looked up in the "variables" map first.
fun toTextStyle(map: Map<String, Any?>, darkMode: Boolean): ParsedTextStyle {
    // Each key goes through the same steps: read with errors printed and treated as absent, unwrap
    // a "{path}", check the type, pass through resolveWithVariables, then convert. Unlike
    // buildTextStyle, missing values stay null here, and renderText fills in Unspecified defaults.
    val color = try { map["color"] } catch (t: Throwable) { println("Error: ${t.message} - color"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                // A path containing "#" requires "variables" to be present and to be a map.
                // This cast is unchecked and throws otherwise, while the other branch falls back
                // to an empty map.
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "color".startsWith("gradient")) as String? }?.let { resolveColor(it, darkMode) }
    // Any Number becomes a Float and then sp; for example, 16 gives 16.sp. Strings are not parsed,
    // so "16" gives null.
    val fontSize = try { map["fontSize"] } catch (t: Throwable) { println("Error: ${t.message} - fontSize"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> resolved as? Float
        }
    }?.let { resolveWithVariables(it, map, "fontSize".startsWith("gradient")) as Float? }?.sp
    // The weight name goes through toFontWeight, so the same three spellings per weight apply.
    val fontWeight = try { map["fontWeight"] } catch (t: Throwable) { println("Error: ${t.message} - fontWeight"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "fontWeight".startsWith("gradient")) as String? }.let(String?::toFontWeight)
    val fontStyle = try { map["fontStyle"] } catch (t: Throwable) { println("Error: ${t.message} - fontStyle"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "fontStyle".startsWith("gradient")) as String? }.let(String?::toFontStyle)
    // Accepts only the exact names Weight, Style, All and None; anything else gives null.
    val fontSynthesis = try { map["fontSynthesis"] } catch (t: Throwable) { println("Error: ${t.message} - fontSynthesis"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "fontSynthesis".startsWith("gradient")) as String? }.let {
        when (it) {
            "Weight" -> FontSynthesis.Weight
            "Style" -> FontSynthesis.Style
            "All" -> FontSynthesis.All
            "None" -> FontSynthesis.None
            else -> null
        }
    }
    // Numbers are read as sp; for example, 0.5 gives 0.5.sp of extra spacing.
    val letterSpacing = try { map["letterSpacing"] } catch (t: Throwable) { println("Error: ${t.message} - letterSpacing"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> resolved as? Float
        }
    }?.let { resolveWithVariables(it, map, "letterSpacing".startsWith("gradient")) as Float? }?.sp
    // BaselineShift takes a multiplier; for example, 0.5 equals BaselineShift.Superscript and -0.5
    // equals Subscript.
    val baselineShift = try { map["baselineShift"] } catch (t: Throwable) { println("Error: ${t.message} - baselineShift"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> resolved as? Float
        }
    }?.let { resolveWithVariables(it, map, "baselineShift".startsWith("gradient")) as Float? }?.let { BaselineShift(it) }
    // Background color strings are resolved the same way as text color, with the same theme flag.
    val background = try { map["background"] } catch (t: Throwable) { println("Error: ${t.message} - background"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "background".startsWith("gradient")) as String? }?.let { resolveColor(it, darkMode) }
    // Parsed by toTextDecoration, so "None" gives an explicit no-decoration value rather than
    // null.
    val textDecoration = try { map["textDecoration"] } catch (t: Throwable) { println("Error: ${t.message} - textDecoration"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "textDecoration".startsWith("gradient")) as String? }.let(String?::toTextDecoration)
    // The shadow must resolve to a map with "color", "offsetX", "offsetY" and "blurRadius".
    // Without a "color" entry, no shadow is built.
    val shadow = try { map["shadow"] } catch (t: Throwable) { println("Error: ${t.message} - shadow"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? Map<String, Any>
    }?.let { resolveWithVariables(it, map, "shadow".startsWith("gradient")) as Map<String, Any>? }?.let { s ->
        val color = s["color"]?.toString()
        // Values are converted through toString, so 2 and "2" both give 2f. A missing or
        // unparseable value gives 0f; for example, {offsetX: 2, offsetY: "3"} gives Offset(2f, 3f)
        // with blur 0f.
        val offsetX = s["offsetX"]?.toString()?.toFloatOrNull() ?: 0f
        val offsetY = s["offsetY"]?.toString()?.toFloatOrNull() ?: 0f
        val blurRadius = s["blurRadius"]?.toString()?.toFloatOrNull() ?: 0f
        color?.let {
            // offset packs x into the high 32 bits and y into the low 32 bits
            Shadow(color = resolveColor(it, darkMode), offset = Offset(offsetX, offsetY), blurRadius = blurRadius)
        }
    }
    // Uses toTextAlign, so names such as "Center" or "End" are case-sensitive.
    val textAlign = try { map["textAlign"] } catch (t: Throwable) { println("Error: ${t.message} - textAlign"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "textAlign".startsWith("gradient")) as String? }.let(String?::toTextAlign)
    // Only "Ltr" and "Rtl" are recognised; anything else gives null, which renderText turns into
    // TextDirection.Unspecified.
    val textDirection = try { map["textDirection"] } catch (t: Throwable) { println("Error: ${t.message} - textDirection"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "textDirection".startsWith("gradient")) as String? }.let {
        when (it) {
            "Ltr" -> TextDirection.Ltr
            "Rtl" -> TextDirection.Rtl
            else -> null
        }
    }
    // Numbers are read as sp, like fontSize; for example, 20 gives a 20.sp line height.
    val lineHeight = try { map["lineHeight"] } catch (t: Throwable) { println("Error: ${t.message} - lineHeight"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        when (resolved) {
            is Number -> resolved.toFloat()
            else -> resolved as? Float
        }
    }?.let { resolveWithVariables(it, map, "lineHeight".startsWith("gradient")) as Float? }?.sp
    // Only the family name is kept. renderText loads the actual FontFamily from it through the
    // font provider.
    val fontFamily = try { map["fontFamily"] } catch (t: Throwable) { println("Error: ${t.message} - fontFamily"); null }.let {
        val resolved = if (it is String && it.startsWith("{") && it.endsWith("}")) {
            val path = it.substring(1, it.length - 1)
            if (path.contains("#")) {
                resolveNestedPath(map["variables"] as Map<String, Any?>, path)
            } else {
                MapValueResolver.resolve(map["variables"] as? Map<String, Any> ?: emptyMap(), path)
            }
        } else it
        resolved as? String
    }?.let { resolveWithVariables(it, map, "fontFamily".startsWith("gradient")) as String? }

    // Every field may be null when its key is missing or cannot be parsed.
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
