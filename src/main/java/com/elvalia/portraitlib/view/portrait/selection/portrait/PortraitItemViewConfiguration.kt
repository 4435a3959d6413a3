package com.elvalia.portraitlib.view.portrait.selection.portrait

import androidx.annotation.DimenRes
import com.elvalia.portraitlib.R

/**
 * How the portrait list entries are drawn: background, selection stroke, size in pixels and the
 * corner radius resource.
 */
data class PortraitItemViewConfiguration(
    val background: PortraitItemBackground,
    val stroke: PortraitItemStroke = PortraitItemStroke.None,
    val itemWidth: Int = 180,
    val itemHeight: Int = 180,
    @DimenRes val cornerRadiusRes: Int = R.dimen.sizePortraitColorRadius
)
