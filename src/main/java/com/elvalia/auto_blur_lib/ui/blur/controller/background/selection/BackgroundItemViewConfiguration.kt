package com.elvalia.auto_blur_lib.ui.blur.controller.background.selection

import androidx.annotation.ColorRes

/**
 * How the list draws an item: the ring around the selected one.
 */
data class BackgroundItemViewConfiguration(val border: BackgroundItemBorder)

sealed class BackgroundItemBorder {
    data class Stroke(@ColorRes val colorRes: Int) : BackgroundItemBorder()
}
