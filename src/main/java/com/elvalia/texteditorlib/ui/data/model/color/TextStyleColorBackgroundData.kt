package com.elvalia.texteditorlib.ui.data.model.color

import android.os.Parcelable
import com.elvalia.fontslib.model.AvailableType
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.Range
import kotlinx.parcelize.Parcelize

/**
 * model to hold the background shader behind the text and its alpha; no shader means no background
 */
@Parcelize
data class TextStyleColorBackgroundData(
    val shaderData: ShaderData? = null,
    val availableType: AvailableType = AvailableType.FREE,
    val alpha: Float = 255F,
    val alphaRange: Range = Range(0F, 255F)
) : Parcelable
