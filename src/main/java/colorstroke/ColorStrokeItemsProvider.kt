package colorstroke

import android.content.Context
import app.textcolors.TextColorPresets

/**
 * The stroke colours and patterns, from the shared stroke presets, all unselected.
 */
object ColorStrokeItemsProvider {

    fun loadItems(context: Context): List<ColorStrokeItemViewState> {
        return TextColorPresets.getColors(context).map {
            ColorStrokeItemViewState(textStyleColorStrokeData = it, isSelected = false)
        }
    }
}
