package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection

import androidx.annotation.DimenRes
import com.elvalia.imagefitlib.R

/**
 * Position of a texture row in its list, the size of its preview in pixels, its corner radius and
 * its border.
 */
data class TextureItemViewConfiguration(
    val index: Int = 0,
    val size: Int = 0,
    val itemWidth: Int = 0,
    val itemHeight: Int = 0,
    @param:DimenRes val cornerRadiusRes: Int = R.dimen.size_texture_item_corner,
    val border: TextureItemBorder = TextureItemBorder.None
)
