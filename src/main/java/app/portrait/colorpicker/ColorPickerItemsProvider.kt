/*
 * Builds the starting color list. It wraps every color from PortraitColorSource, in source order,
 * as unselected and selectable, and returns a new list on each call.
 */
package app.portrait.colorpicker

object ColorPickerItemsProvider {

    //Add default items
    fun getDefaultItems(): List<ColorPickerItemViewState> {
        val items = mutableListOf<ColorPickerItemViewState>()
        PortraitColorSource.colors.forEach {
            items.add(
                ColorPickerItemViewState(
                    portraitColor = it,
                    isSelected = false,
                    selectable = true
                )
            )
        }
        return items
    }
}
