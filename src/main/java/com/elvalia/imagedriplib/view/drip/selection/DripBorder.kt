package com.elvalia.imagedriplib.view.drip.selection

/**
 * The frame drawn around a selected drip item.
 */
sealed class DripBorder {
    data class SolidBorder(val color: Int, val width: Int = 6) : DripBorder()
}
