package com.elvalia.popartlib.model

import android.graphics.ColorMatrixColorFilter
import com.elvalia.popartlib.japper.FilterType

/**
 * One pop-art colour scheme: a background and an overlay colour per tile, a two-colour filter per
 * tile for the DUO types, and the types a tap on the selected item cycles through.
 */
data class FilterDataModel(
    val id: String,
    val origin: Origin,
    val iconColors: List<Int>,
    val bgColors: List<Int>,
    val overlayColors: List<Int>,
    val colorMatrixColorFilter: List<ColorMatrixColorFilter>?,
    val types: List<FilterType>
)
