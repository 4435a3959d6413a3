package com.elvalia.texteditorlib.ui.data.model.font

import android.os.Parcelable
import com.elvalia.fontslib.model.FontDetailRequest
import com.elvalia.fontslib.model.FontItem
import kotlinx.parcelize.Parcelize

/**
 * The font of a text: the request that loads it and, once loaded, the font item with its
 * typeface. fontItem is assigned in place when a font detail arrives.
 */
@Parcelize
data class TextStyleFontData(
    val fontDetailRequest: FontDetailRequest? = null,
    var fontItem: FontItem? = null
) : Parcelable
