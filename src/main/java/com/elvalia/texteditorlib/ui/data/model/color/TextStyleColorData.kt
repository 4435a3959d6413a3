/*
 * Groups the font, stroke and background colour settings of one text, each starting from its own
 * model's defaults.
 */
package com.elvalia.texteditorlib.ui.data.model.color

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextStyleColorData(
    val fontColorData: TextStyleColorFontData = TextStyleColorFontData(),
    val strokeData: TextStyleColorStrokeData = TextStyleColorStrokeData(),
    val backgroundData: TextStyleColorBackgroundData = TextStyleColorBackgroundData()
) : Parcelable
