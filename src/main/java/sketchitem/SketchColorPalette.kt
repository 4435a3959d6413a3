/*
 * Builds the colour swatch lists for the sketch modes from fixed hex strings. Every call maps
 * anew, so each caller gets its own SketchColorData objects. The line list holds fourteen
 * swatches: twelve single colours and two gradients.
 */
package sketchitem

import com.elvalia.imagesketchlib.colorview.SketchColorData
import com.elvalia.imagesketchlib.colorview.SketchColorType

/**
 * The colour choices of each sketch mode. Line colours are the swatch's second colour; the double
 * kinds give the glitch mode its two copies (top and second).
 */
object SketchColorPalette {

    /**
     * Each hex is used as both colours of a COLOR_SINGLE swatch, so a line swatch's first and
     * second colour are always equal.
     */
    private val lineColors = listOf(
        "#ffffff", "#000000", "#f961b4", "#ff3b30", "#ff9500", "#ffcc00",
        "#4cd964", "#5ac8fa", "#007aff", "#5856d6", "#9b59b6", "#8e8e93"
    )

    /**
     * Order is the twelve line colours in list order, then the two gradients. Each gradient
     * repeats its start and end colours as its two-entry colour list.
     */
    fun getColorDataList(): List<SketchColorData> =
        lineColors.map { SketchColorData(SketchColorType.COLOR_SINGLE, it, it) } +
            SketchColorData(
                SketchColorType.COLOR_SINGLE_GRADIENT, "#f961b4", "#5ac8fa",
                listOf("#f961b4", "#5ac8fa")
            ) +
            SketchColorData(
                SketchColorType.COLOR_SINGLE_GRADIENT, "#ffcc00", "#ff3b30",
                listOf("#ffcc00", "#ff3b30")
            )

    fun getGlowColorDataList(): List<SketchColorData> =
        listOf("#f961b4", "#5ac8fa", "#4cd964", "#ffcc00", "#ff3b30", "#9b59b6", "#ffffff")
            .map { SketchColorData(SketchColorType.COLOR_SINGLE, it, it) }

    /**
     * Each pair is line colour then background colour. SketchViewState reads the second as
     * backgroundColor when the mode is SKETCH_BG.
     */
    fun getBackgroundColorDataList(): List<SketchColorData> =
        listOf(
            "#ffffff" to "#000000", "#000000" to "#ffffff", "#f961b4" to "#ffffff",
            "#ffffff" to "#007aff", "#ffcc00" to "#000000", "#ffffff" to "#4cd964"
        ).map { (line, background) -> SketchColorData(SketchColorType.COLOR_DOUBLE, line, background) }

    /**
     * The pair becomes colorA and colorB in SketchViewState, which tint the two glitch copies.
     */
    fun getGlitchColorDataList(): List<SketchColorData> =
        listOf(
            "#ff0000" to "#00ffff", "#ff00ff" to "#00ff00", "#0000ff" to "#ffff00",
            "#f961b4" to "#5ac8fa", "#ffffff" to "#ff3b30"
        ).map { (first, second) -> SketchColorData(SketchColorType.COLOR_DOUBLE, first, second) }
}
