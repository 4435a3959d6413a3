package com.elvalia.imagedriplib.view.drip.selection

import android.graphics.Color
import com.elvalia.imagedriplib.R

/**
 * How drip items are drawn: the selection border, corner radii (dimen resources) and the item
 * size in pixels (0 keeps the layout's size); the none item's spacer size in pixels.
 */
data class DripStyleViewConfiguration(
    val border: DripBorder = DripBorder.SolidBorder(Color.WHITE),
    val cornerRadiusRes: Int = R.dimen.drip_item_corner_radius,
    val roundedCornerRes: Int = R.dimen.drip_item_rounded_corner,
    val itemSize: Int = 0,
    val spacerWidth: Int = 0,
    val spacerHeight: Int = 0
)
