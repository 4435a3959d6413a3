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
import color.resolveColor
import fonts.FontProviders

@Composable
fun renderText(map: Map<String, Any?>, modifier: Modifier = Modifier) {
    val isDark = isDarkTheme()
    val content: String = MapExtractor.get<String>(map, "content", "")

    val maxLines: Int? = MapExtractor.get<Int?>(map, "maxLines", null)

    val annotatedString: AnnotatedString? = MapExtractor.get<AnnotatedString?>(map, "annotatedStringContent", null)

    val annotated = MapExtractor.get<Map<String, Any?>?>(map, "annotated", null)

    // A ready annotatedStringContent wins. The "annotated" map is only built when it is absent,
    // and it is rebuilt on every recomposition.
    var finalAnnotatedString: AnnotatedString? = annotatedString
    if (annotatedString == null && annotated != null) {
        val annotatedContent: String = MapExtractor.get<String>(annotated, "content", "")

        val annotations: List<Map<String, Any>> = MapExtractor.get<List<Map<String, Any>>>(annotated, "items", emptyList())

        finalAnnotatedString = buildAnnotatedText(annotatedContent, annotations, isDark)
    }

    val textStyle: Map<String, Any?>? = MapExtractor.get<Map<String, Any?>?>(map, "textStyle", null)
    val remoteFontProvider = remember { FontProviders.defaultProvider() }
    // Null until the font loads, so the first frames draw with the inherited family.
    var fontFamily by remember { mutableStateOf<FontFamily?>(null) }
    // Keyed on the map and the theme, so the style map is parsed again only when either changes.
    val remoteTextStyle = remember(textStyle, isDark) {
        if (textStyle != null) {
            toTextStyle(textStyle, isDark)
        } else {
            null
        }
    }
    val colorString = MapExtractor.getOrNull<String>(map, "color")
    val color = colorString?.let { resolveColor(it, isDark) }

    val fontSizeFloat = MapExtractor.getOrNull<Float>(map, "fontSize")
    val fontSize: TextUnit? = fontSizeFloat?.sp

    val fontWeightString = MapExtractor.getOrNull<String>(map, "fontWeight")
    val fontWeight = fontWeightString.toFontWeight()

    val fontStyleString = MapExtractor.getOrNull<String>(map, "fontStyle")
    val fontStyle = fontStyleString.toFontStyle()

    val textAlignString = MapExtractor.getOrNull<String>(map, "textAlign")
    val textAlign = textAlignString.toTextAlign()

    val textDecorationString = MapExtractor.getOrNull<String>(map, "textDecoration")
    val textDecoration = textDecorationString.toTextDecoration()

    // A top-level fontFamily wins over the one named in textStyle.
    var fontFamilyStrResolved = MapExtractor.getOrNull<String>(map, "fontFamily")
    if (fontFamilyStrResolved == null) {
        fontFamilyStrResolved = remoteTextStyle?.fontFamilyName()
    }

    // Top-level fontWeight, fontStyle, textDecoration and textAlign are always applied over
    // textStyle, even when absent. fontFamily comes only from the loaded state.
    var finalStyle = LocalTextStyle.current.let { mat ->
        if (remoteTextStyle != null) {
            mat.copy(
                color = remoteTextStyle.color() ?: Color.Unspecified,
                fontSize = remoteTextStyle.fontSize() ?: TextUnit.Unspecified,
                fontWeight = remoteTextStyle.fontWeight(),
                fontStyle = remoteTextStyle.fontStyle(),
                fontSynthesis = remoteTextStyle.fontSynthesis(),
                letterSpacing = remoteTextStyle.letterSpacing() ?: TextUnit.Unspecified,
                baselineShift = remoteTextStyle.baselineShift(),
                background = remoteTextStyle.background() ?: Color.Unspecified,
                textDecoration = remoteTextStyle.textDecoration(),
                shadow = remoteTextStyle.shadow(),
                textAlign = remoteTextStyle.textAlign() ?: TextAlign.Unspecified,
                textDirection = remoteTextStyle.textDirection() ?: TextDirection.Unspecified,
                lineHeight = remoteTextStyle.lineHeight() ?: TextUnit.Unspecified
            )
        } else {
            mat
        }
    }.copy(
        fontWeight = fontWeight,
        fontStyle = fontStyle,
        fontFamily = fontFamily,
        textDecoration = textDecoration,
        textAlign = textAlign ?: TextAlign.Unspecified
    ).let {
        // fontSize and color, unlike the keys above, replace the style only when present.
        if (fontSize != null) it.copy(fontSize = fontSize) else it
    }


    if (color != null) {
        finalStyle = finalStyle.copy(color = color)
    }

    // Loads the requested font family in the background and stores it for the text style.
    LaunchedEffect(fontFamilyStrResolved) {
        if (fontFamilyStrResolved != null) {
            // The requested weight falls back from top-level to textStyle to Normal.
            val fontWeight = fontWeight ?: remoteTextStyle?.fontWeight() ?: FontWeight.Normal
            fontFamily = remoteFontProvider.load(fontFamilyStrResolved, listOf(fontWeight))
        }
    }

    val finalOverflow = OverflowParser.fromMap(map)
    val overflow = finalOverflow
    val finalModifier = modifier.mapModifier(map)
    // A missing maxLines means no line limit.
    val maxLinexFinal = maxLines ?: Int.MAX_VALUE
    // Annotated text takes precedence. Plain content is used only when none was given or built.
    if (finalAnnotatedString != null) {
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
