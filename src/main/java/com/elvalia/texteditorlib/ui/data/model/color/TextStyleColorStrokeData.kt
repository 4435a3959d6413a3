package com.elvalia.texteditorlib.ui.data.model.color

import android.os.Parcelable
import com.elvalia.fontslib.model.AvailableType
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.Range
import kotlinx.parcelize.Parcelize

/**
 * model to hold the stroke shader and width; no shader means no stroke
 */
@Parcelize
data class TextStyleColorStrokeData(
    val shaderData: ShaderData? = null,
    val availableType: AvailableType = AvailableType.FREE,
    val width: Float = 0F,
    val widthRange: Range = Range(0F, 20F)
) : Parcelable
