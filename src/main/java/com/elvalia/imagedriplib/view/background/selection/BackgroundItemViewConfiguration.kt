/*
 * Holds the look that background list items share. ImageBackgroundViewModel builds one with a blue
 * stroke.
 */
package com.elvalia.imagedriplib.view.background.selection

import com.elvalia.imagedriplib.R

/**
 * Look of the background items: selection mark, sizes in pixels and dimension resources.
 */
data class BackgroundItemViewConfiguration(
    val backgroundItemState: BackgroundItemState,
    val itemWidth: Int = 0,
    val itemHeight: Int = 0,
    val margin: Int = 0,
    val dimensionResId: Int = R.dimen.drip_item_rounded_corner,
    val cornerDimensionResId: Int = R.dimen.drip_item_rounded_corner
) {
    /**
     * Returns cornerDimensionResId, not dimensionResId.
     */
    val cornerRadiusDimenRes: Int
        get() = cornerDimensionResId

    /**
     * The when needs no else because Stroke is the only BackgroundItemState subtype. A new subtype
     * would stop this from compiling.
     */
    val selectedBorderColor: Int
        get() = when (backgroundItemState) {
            is BackgroundItemState.Stroke -> backgroundItemState.color
        }
}
