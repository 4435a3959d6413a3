/*
 * Describes one color choice and builds the drawables its row shows. These are an oval inner
 * gradient, a rounded-rectangle outer gradient, and a stroke drawable that is present only when
 * the item is selected. The inner and outer gradients take their angle and hex color lists from
 * the portrait color.
 */
package app.portrait.colorpicker

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.elvalia.portraitlib.R
import com.elvalia.portraitlib.view.portrait.japper.PortraitColor
import gradientutils.OrientationMapper

data class ColorPickerItemViewState(
    val portraitColor: PortraitColor,
    var isSelected: Boolean,
    var selectable: Boolean
) {

    /**
     * Items that cannot be selected are drawn at half opacity.
     */
    val alpha: Float
        get() = if (selectable) {
            1.0f
        } else {
            0.5f
        }

    fun getInnerDrawable(): Drawable {
        return GradientDrawable(
            OrientationMapper.toOrientation(portraitColor.innerColor.angle),
            HexColorParser.parseColors(portraitColor.innerColor.colorList)
        ).apply {
            shape = GradientDrawable.OVAL
        }
    }

    fun getOuterDrawable(context: Context): Drawable {
        return GradientDrawable(
            OrientationMapper.toOrientation(portraitColor.outerColor.angle),
            HexColorParser.parseColors(portraitColor.outerColor.colorList)
        ).apply {
            shape = GradientDrawable.RECTANGLE
            // The corner radius is read from a dimension resource, so it is converted to pixels
            // for the current screen density.
            cornerRadius = context.resources.getDimension(R.dimen.sizePortraitColorRadius)
        }
    }

    fun getSelectedStrokeDrawable(context: Context): Drawable? {
        // When the item is not selected this returns null, so the row shows no stroke.
        return if (isSelected) {
            ContextCompat.getDrawable(
                context, R.drawable.stroke_selected_color
            )
        } else {
            null
        }
    }
}
