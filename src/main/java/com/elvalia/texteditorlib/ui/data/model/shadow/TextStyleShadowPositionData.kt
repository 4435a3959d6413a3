package com.elvalia.texteditorlib.ui.data.model.shadow

import android.os.Parcelable
import com.elvalia.texteditorlib.ui.data.Range
import kotlinx.parcelize.Parcelize

/**
 * model to hold the shadow offset
 */
@Parcelize
data class TextStyleShadowPositionData(
    val dx: Float = 0F,
    val dy: Float = 0F,
    val dxRange: Range = Range(-20F, 20F),
    val dyRange: Range = Range(-20F, 20F)
) : Parcelable
