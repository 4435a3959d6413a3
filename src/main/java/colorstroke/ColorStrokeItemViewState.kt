/*
 * Pairs a stroke preset with its selection flag and derives the marker visibility and the swatch
 * drawable from them. As a data class with a var flag, its equals and hashCode change when
 * isSelected is toggled.
 */
package colorstroke

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData

/**
 * One swatch of the stroke colour list. isSelected is changed in place by the list's owner.
 */
data class ColorStrokeItemViewState(
    val textStyleColorStrokeData: TextStyleColorStrokeData,
    var isSelected: Boolean
) {

    /**
     * INVISIBLE rather than GONE keeps the marker's space in the row.
     */
    val visibility: Int
        get() = if (isSelected) View.VISIBLE else View.INVISIBLE

    /**
     * Builds a new drawable on each call. Colour stops go through Color.parseColor, which throws
     * on malformed hex. A null or unknown shader falls back to white.
     */
    fun createDrawable(context: Context): Drawable {
        return when (val shader = textStyleColorStrokeData.shaderData) {
            is ShaderData.Color -> GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                shader.colors.map { Color.parseColor(it) }.toIntArray()
            )
            is ShaderData.Pattern -> RoundedBitmapDrawableFactory.create(context.resources, shader.bitmap)
            else -> ColorDrawable(Color.WHITE)
        }
    }
}
