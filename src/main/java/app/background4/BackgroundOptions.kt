/*
 * Defines the fixed catalogue of five background options with ids 0 to 4, in list order. Each
 * option pairs a default model with an icon and a label. All five start unselected.
 */
package app.background4

import colorlist.ColorDataSource
import app.gradient.GradientPresets
import app.imagefit.texture.TextureDataSource
import com.elvalia.imagefitlib.R
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor.SingleColorModel

object BackgroundOptions {

    /**
     * This is one shared mutable list, and its entries have var fields. A change to isSelected or
     * backgroundModel made through this list is therefore seen by every user of the object. The
     * default models are built once, when the object is first accessed.
     */
    val items: ArrayList<BackgroundListItemViewState> = arrayListOf(
        BackgroundListItemViewState(
            0,
            BlurModel(),
            R.drawable.background_gray,
            R.string.rb_blur,
            false
        ),
        BackgroundListItemViewState(
            1,
            SingleColorModel("#FFFFFF"),
            R.drawable.ic_white,
            R.string.color_white,
            false
        ),
        BackgroundListItemViewState(
            2,
            ColorDataSource.getDefaultColor(),
            R.drawable.ic_color_palette,
            R.string.segmentationlib_color,
            false
        ),
        BackgroundListItemViewState(
            3,
            GradientPresets.defaultGradient,
            R.drawable.ic_background_gradient,
            R.string.fit_lib_gradient,
            false
        ),
        BackgroundListItemViewState(
            4,
            TextureDataSource.getDefaultTexture(),
            R.drawable.pattern_icon_08,
            R.string.effect_lib_texture,
            false
        )
    )
}
