/*
 * Supplies the fixed list of drip colours; each call builds a new list. Every entry has a colorId
 * and two hex stops: equal stops give a solid fill, differing stops a gradient, and the gradients
 * also pass 0, 45, 90 or 270. Only the first and last entries pass a DripColorType, START and END
 * respectively.
 */
package zenlania.colorpicker

import com.elvalia.imagedriplib.view.drip.colorpicker.DripColor
import com.elvalia.imagedriplib.view.drip.colorpicker.DripColorType

/**
 * The drip colours to pick from: solid fills (both entries equal) and two-colour gradients.
 * Backgrounds name their default colour by colorId.
 */
object ColorPalette {

    fun getPaletteColors(): List<DripColor> = listOf(
        DripColor("color_white", listOf("#FFFFFF", "#FFFFFF"), type = DripColorType.START),
        DripColor("color_black", listOf("#000000", "#000000")),
        DripColor("color_red", listOf("#E53935", "#E53935")),
        DripColor("color_pink", listOf("#EC407A", "#EC407A")),
        DripColor("color_yellow", listOf("#FDD835", "#FDD835")),
        DripColor("color_green", listOf("#43A047", "#43A047")),
        DripColor("color_blue", listOf("#1E88E5", "#1E88E5")),
        DripColor("color_purple", listOf("#8E24AA", "#8E24AA")),
        DripColor("gradient_sunset", listOf("#FF512F", "#F09819"), 90),
        DripColor("gradient_ocean", listOf("#2193B0", "#6DD5ED"), 0),
        DripColor("gradient_berry", listOf("#8E2DE2", "#4A00E0"), 45),
        DripColor("gradient_peach", listOf("#ED4264", "#FFEDBC"), 270, DripColorType.END)
    )
}
