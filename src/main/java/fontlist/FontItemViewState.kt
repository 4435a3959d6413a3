package fontlist

import com.elvalia.texteditorlib.ui.data.model.font.TextStyleFontData

/**
 * One row of the font list. isSelected is changed in place by the list's owner.
 */
data class FontItemViewState(
    val fontData: TextStyleFontData,
    var isSelected: Boolean
)
