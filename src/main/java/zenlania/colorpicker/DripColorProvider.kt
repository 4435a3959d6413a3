/*
 * Builds a fresh swatch list from the palette, with each item unselected and selectable.
 */
package zenlania.colorpicker

object DripColorProvider {

    fun getDripColorItems(): List<DripColorItemViewState> {
        return ArrayList<DripColorItemViewState>().apply {
            ColorPalette.getPaletteColors().forEach {
                add(DripColorItemViewState(it, false, true))
            }
        }
    }

}
