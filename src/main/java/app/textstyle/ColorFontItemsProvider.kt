/*
 * Wraps each preset built from the context in a view state, keeping preset order; nothing starts
 * selected.
 */
package app.textstyle

import android.content.Context
import app.textcolors.TextStylePresets

object ColorFontItemsProvider {

    fun loadItems(context: Context): List<ColorFontItemViewState> {
        val itemList = mutableListOf<ColorFontItemViewState>()

        // buildPresets runs on every call, and each call returns new view state objects.
        val presets = TextStylePresets.buildPresets(context)
        presets.forEach {
            val itemViewState = ColorFontItemViewState(
                textStyleColorFontData = it,
                isSelected = false
            )
            itemList.add(itemViewState)
        }

        return itemList
    }
}
