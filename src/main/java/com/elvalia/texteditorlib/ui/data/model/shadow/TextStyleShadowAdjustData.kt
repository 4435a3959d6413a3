package com.elvalia.texteditorlib.ui.data.model.shadow

import android.os.Parcelable
import com.elvalia.texteditorlib.ui.data.Range
import kotlinx.parcelize.Parcelize

/**
 * model to hold shadow blur radius and alpha; a zero alpha or radius draws no shadow
 */
@Parcelize
data class TextStyleShadowAdjustData(
    val radius: Float = 0F,
    val alpha: Float = 0F,
    val radiusRange: Range = Range(0F, 25F),
    val alphaRange: Range = Range(0F, 255F)
) : Parcelable
