package com.evritec.composeremote.component

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import variables.resolveVariable

// Builds an AnnotatedString from text holding @N{...} markers; each marker is linked or styled
// from sources[N - 1] when that entry exists.
fun buildAnnotatedText(text: String, sources: List<Map<String, Any?>>, withDefaults: Boolean): AnnotatedString {
    // Matches "@N{body}" where body has no '}', so "See @2{docs} now" yields id "2" and body
    // "docs"; a '}' inside the body ends the marker early.
    val regex = Regex("@(\\d+)\\{([^}]+)\\}")
    val matches = regex.findAll(text).toList()

    return buildAnnotatedString {
        var currentIndex = 0

        matches.forEach { match ->
            val beforeText = text.substring(currentIndex, match.range.first)
            append(beforeText)

            val annotationId = match.groupValues[1]
            val annotationPath = match.groupValues[2]

            // Annotation ids start at 1; they are turned into indices of sources
            var resolvedId = annotationId.toIntOrNull()?.minus(1) ?: -1
            val target = resolvedId to annotationPath

            val (id, path) = target

            // Ids outside sources (an "@0{...}" marker, or digits too long for an Int, which both
            // give -1) fall through to plain text of the marker body.
            if (id in sources.indices) {
                val source: Map<String, Any?> = sources[id]

                // Resolve the url source
                val rawUrl = runCatching { source["url"] }
                    .onFailure { println("Error: ${it.message} - url") }
                    .getOrNull()
                    ?: source["url"].takeIf { _ -> source.containsKey("url") }

                // A "{name}" value is looked up among the entry's variables; a name containing '#'
                // needs "variables" to be present as a map, since that cast has no fallback.
                val url = if (rawUrl is String && rawUrl.startsWith("{") && rawUrl.endsWith("}")) {
                    val value = rawUrl.substring(1, rawUrl.lastIndex)
                    if (value.contains("#")) {
                        resolveReference(source["variables"] as Map<String, Any?>, value)
                    } else {
                        resolveVariable(source["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                    }
                } else {
                    rawUrl
                }

                // The url entry is kept only if it resolves to a map, which is read for "value"
                // and "style" below; a bare string url gives no link.
                val sourceUrl: Map<String, Any?>? = resolveTarget(url)
                // The last argument is always false here, because "url" does not start with
                // "gradient".
                val styleUrl = sourceUrl?.let { normalizeValue(it, source, "url".startsWith("gradient")) } as Map<String, Any?>?

                // Resolve the text source
                val rawText = runCatching { source["text"] }
                    .onFailure { println("Error: ${it.message} - text") }
                    .getOrNull()
                    ?: source["text"].takeIf { _ -> source.containsKey("text") }

                val text = if (rawText is String && rawText.startsWith("{") && rawText.endsWith("}")) {
                    val value = rawText.substring(1, rawText.lastIndex)
                    if (value.contains("#")) {
                        resolveReference(source["variables"] as Map<String, Any?>, value)
                    } else {
                        resolveVariable(source["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                    }
                } else {
                    rawText
                }

                val sourceText: Map<String, Any?>? = resolveTarget(text)
                val styleText = sourceText?.let { normalizeValue(it, source, "text".startsWith("gradient")) } as Map<String, Any?>?
                if (styleUrl != null) {
                    val url = styleUrl

                    val urlValue = runCatching { url["value"] }
                        .onFailure { println("Error: ${it.message} - value") }
                        .getOrNull()
                        ?: url["value"].takeIf { _ -> url.containsKey("value") }

                    val resolvedUrlValue = if (urlValue is String && urlValue.startsWith("{") && urlValue.endsWith("}")) {
                        val value = urlValue.substring(1, urlValue.lastIndex)
                        if (value.contains("#")) {
                            resolveReference(url["variables"] as Map<String, Any?>, value)
                        } else {
                            resolveVariable(url["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                        }
                    } else {
                        urlValue
                    }

                    // The link target must end up a String; any other type leaves styleValue null
                    // and the link gets an empty url.
                    val sourceValue: String? = resolveTarget(resolvedUrlValue)
                    val styleValue = sourceValue?.let { normalizeValue(it, url, "value".startsWith("gradient")) } as String?

                    val rawUrlStyle = runCatching { url["style"] }
                        .onFailure { println("Error: ${it.message} - style") }
                        .getOrNull()
                        ?: url["style"].takeIf { _ -> url.containsKey("style") }

                    val resolvedUrlStyle = if (rawUrlStyle is String && rawUrlStyle.startsWith("{") && rawUrlStyle.endsWith("}")) {
                        val value = rawUrlStyle.substring(1, rawUrlStyle.lastIndex)
                        if (value.contains("#")) {
                            resolveReference(url["variables"] as Map<String, Any?>, value)
                        } else {
                            resolveVariable(url["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                        }
                    } else {
                        rawUrlStyle
                    }

                    val source: Map<String, Any?>? = resolveTarget(resolvedUrlStyle)
                    val styleUrl = source?.let { normalizeValue(it, url, "style".startsWith("gradient")) } as Map<String, Any?>?
                    val textStyle = buildTextStyle(styleUrl, withDefaults)
                    withLink(
                        LinkAnnotation.Url(
                            url = styleValue ?: "",
                            styles = TextLinkStyles(style = textStyle ?: SpanStyle())
                        )
                    ) {
                        // The displayed text is always the marker body, not any value from the
                        // source entry.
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
                            resolveReference(text["variables"] as Map<String, Any?>, value)
                        } else {
                            resolveVariable(text["variables"] as? Map<String, Any?> ?: emptyMap(), value)
                        }
                    } else {
                        rawTextStyle
                    }
                    val source: Map<String, Any?>? = resolveTarget(resolvedTextStyle)
                    val styleText = source?.let { normalizeValue(it, text, "style".startsWith("gradient")) } as Map<String, Any?>?
                    val textStyle = buildTextStyle(styleText, withDefaults)
                    // With no usable style, the body is appended unstyled rather than dropped.
                    if (textStyle != null) {
                        withStyle(textStyle) {
                            append(path)
                        }
                    } else {
                        append(path)
                    }
                }
            } else {
                append(path)
            }

            // Resumes after the closing '}' so text between markers is copied exactly once.
            currentIndex = match.range.last + 1
        }

        // Appends whatever follows the last marker; with no markers this is the whole string.
        if (currentIndex < text.length) {
            append(text.substring(currentIndex))
        }
    }
}

/**
 * Names must match exactly, including case; null or any other string gives null.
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
 * Same exact, case-sensitive matching as toTextAlign; unknown names give null.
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
    return when (T::class) {
        // Numeric targets convert any Number, so 2.7 read as Int becomes 2 and 5 read as Float
        // becomes 5.0; a numeric string such as "3" is not parsed and gives null.
        Float::class -> if (value is Number) value.toFloat() as T else value as? T
        Double::class -> if (value is Number) value.toDouble() as T else value as? T
        Int::class -> if (value is Number) value.toInt() as T else value as? T
        Long::class -> if (value is Number) value.toLong() as T else value as? T
        else -> value as? T
    }
}
