package com.elvalia.texteditorlib.ui.data.model.alignment

import android.os.Parcelable
import com.elvalia.texteditorlib.ui.data.Range
import com.elvalia.texteditorlib.ui.view.alignment.AlignmentType
import kotlinx.parcelize.Parcelize

/**
 * model to hold the text alignment, letter spacing (in ems) and line spacing (a multiplier)
 */
@Parcelize
data class TextStyleAlignmentData(
    val alignmentType: AlignmentType = AlignmentType.CENTER,
    val letterSpacing: Float = 0F,
    val lineSpacing: Float = 1F,
    val letterSpacingRange: Range = Range(-0.1F, 1F),
    val lineSpacingRange: Range = Range(0.5F, 3F)
) : Parcelable
