package com.elvalia.imagedriplib.view.drip.colorpicker

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A drip fill: one colour when both entries of colors are equal, otherwise a linear gradient at
 * angle degrees. Colours are "#RRGGBB" strings. type says where the colour sits in the list (the
 * first and last items have rounded ends).
 */
@Parcelize
data class DripColor(
    val colorId: String,
    val colors: List<String>,
    val angle: Int = 0,
    val type: DripColorType = DripColorType.CENTER
) : Parcelable
