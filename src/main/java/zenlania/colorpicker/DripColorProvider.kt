package zenlania.colorpicker

object DripColorProvider {

    fun getDripColorItems(): List<ColorPickerItemViewState> {
        return ArrayList<ColorPickerItemViewState>().apply {
            ColorPalette.getPaletteColors().forEach {
                // Every color starts unselected and selectable.
                add(ColorPickerItemViewState(it, false, true))
            }
        }
    }

}
