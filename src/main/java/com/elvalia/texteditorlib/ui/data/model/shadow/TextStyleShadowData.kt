/*
 * Bundles three shadow settings (blur and alpha, offset, and colour), each starting from its own
 * model's defaults.
 */
package com.elvalia.texteditorlib.ui.data.model.shadow

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextStyleShadowData(
    val adjustData: TextStyleShadowAdjustData = TextStyleShadowAdjustData(),
    val positionData: TextStyleShadowPositionData = TextStyleShadowPositionData(),
    val colorData: TextStyleShadowColorData = TextStyleShadowColorData()
) : Parcelable
