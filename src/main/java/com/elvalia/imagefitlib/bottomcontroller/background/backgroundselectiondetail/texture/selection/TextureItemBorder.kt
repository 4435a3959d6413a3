package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection

import androidx.annotation.ColorInt

/**
 * Border drawn over a texture row: none, or a stroke of the given width (pixels) and colour.
 */
abstract class TextureItemBorder {

    object None : TextureItemBorder()

    data class Visible(val strokeWidth: Int, @param:ColorInt val strokeColor: Int) : TextureItemBorder()
}
