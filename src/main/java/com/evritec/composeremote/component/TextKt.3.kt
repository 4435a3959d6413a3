package com.evritec.composeremote.component

import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

// Turns font style and font weight names into Compose font values; unknown names give null.
fun String?.toFontStyle() = when (this) {
    "Italic" -> FontStyle.Italic
    "Normal" -> FontStyle.Normal
    else -> null
}

/**
 * Each weight accepts three spellings, such as "Bold", "700" or "W700". Matching is exact and
 * case-sensitive, so "bold", "W750" or a null receiver gives null.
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
