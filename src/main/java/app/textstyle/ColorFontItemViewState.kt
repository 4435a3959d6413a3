/*
 * Holds one color-font choice with its selection flag and builds the swatch drawable for it.
 */
package app.textstyle

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData

data class ColorFontItemViewState(
    val textStyleColorFontData: TextStyleColorFontData,
    var isSelected: Boolean
) {

    /**
     * Uses INVISIBLE rather than GONE, so the unselected marker keeps its layout space.
     */
    val visibility: Int
        get() = if (isSelected) View.VISIBLE else View.INVISIBLE

    fun createDrawable(context: Context): Drawable {
        val shader = textStyleColorFontData.shaderData

        // Color shaders become a top-left to bottom-right gradient, patterns become a rounded
        // bitmap drawable, and any other shader becomes plain white.
        return when (shader) {
            is ShaderData.Color -> {
                val gd = GradientDrawable()

                val hexColors = IntArray(shader.colors.size)
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // one bad entry fails the whole drawable.
                shader.colors.forEachIndexed { index, s ->
                    hexColors[index] = Color.parseColor(s)
                }

                gd.colors = hexColors
                gd.orientation = GradientDrawable.Orientation.TL_BR
                gd
            }
            is ShaderData.Pattern -> {
                RoundedBitmapDrawableFactory.create(context.resources, shader.bitmap)
            }
            else -> ColorDrawable(Color.WHITE)
        }
    }
}
