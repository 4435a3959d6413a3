package com.elvalia.imagesketchlib.colorview

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One colour choice of the sketch: its kind, the colours of the swatch's top and second (bottom)
 * halves as "#rrggbb", and the gradient's colours for the gradient kinds.
 */
@Parcelize
data class SketchColorData(
    val type: SketchColorType,
    val topColor: String,
    val secondColor: String,
    val gradientColorList: List<String>? = null
) : Parcelable
