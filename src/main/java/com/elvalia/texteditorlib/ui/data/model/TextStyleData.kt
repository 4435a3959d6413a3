package com.elvalia.texteditorlib.ui.data.model

import android.os.Parcelable
import com.elvalia.texteditorlib.ui.data.model.alignment.TextStyleAlignmentData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorData
import com.elvalia.texteditorlib.ui.data.model.font.TextStyleFontData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowData
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * The whole style of one text item. id stays the same across copies, so a style can be matched
 * with the one it was copied from; presetId and label name the preset it came from.
 */
@Parcelize
data class TextStyleData(
    val text: String? = null,
    val fontData: TextStyleFontData = TextStyleFontData(),
    val colorData: TextStyleColorData = TextStyleColorData(),
    val shadowData: TextStyleShadowData = TextStyleShadowData(),
    val alignmentData: TextStyleAlignmentData = TextStyleAlignmentData(),
    val presetId: String? = null,
    val label: String? = null,
    val isEditable: Boolean = false,
    val id: String = UUID.randomUUID().toString()
) : Parcelable
