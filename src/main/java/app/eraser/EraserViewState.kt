/*
 * Maps the current brush type to two button colours. The clear button gets showColor only for
 * CLEAR, and the paint button only for PAINT.
 */
package app.eraser

import android.content.Context
import androidx.core.content.ContextCompat
import com.elvalia.maskeditlib.R
import com.elvalia.maskeditlib.ui.view.data.BrushType

data class EraserViewState(val brushType: BrushType) {

    /**
     * Any other BrushType, PAINT included, falls to light_gray_color here.
     */
    fun getClearColor(context: Context): Int {
        return when (brushType) {
            BrushType.CLEAR -> ContextCompat.getColor(context, R.color.showColor)
            else -> ContextCompat.getColor(context, R.color.light_gray_color)
        }
    }

    fun getPaintColor(context: Context): Int {
        return when (brushType) {
            BrushType.PAINT -> ContextCompat.getColor(context, R.color.showColor)
            else -> ContextCompat.getColor(context, R.color.light_gray_color)
        }
    }

    companion object
}
