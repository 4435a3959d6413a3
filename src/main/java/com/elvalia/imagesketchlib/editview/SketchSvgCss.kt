/*
 * Holds the style values for an SVG sketch and writes them out as one CSS rule that uses the
 * universal selector. configure derives the colors and widths from the sketch mode and the chosen
 * color. toCss then reads the current fields, so configure must run first for the CSS to reflect a
 * given mode.
 */
package com.elvalia.imagesketchlib.editview

import com.elvalia.imagesketchlib.SketchMode
import com.elvalia.imagesketchlib.colorview.SketchColorData

data class SketchSvgCss(
    var selectedSvgLineColor: String = "#ffffff",
    var strokeWidth: Float = 1f,
    var documentScale: Float = 1f,
    var selectedSvgGlowColor: String = "transparent",
    var glowWidth: Float = 120F,
    var gradientColor: String = "none",
) {
    /**
     * With the default values this gives
     * *{stroke:#ffffff;fill:#ffffff;stroke-width:1.0;glow-color:transparent;glow-width:120.0;gradient-colors:none},
     * and the last declaration has no trailing semicolon.
     */
    fun toCss(): String {
        return "*{" +
                "stroke:$selectedSvgLineColor;" +
                "fill:$selectedSvgLineColor;" +
                "stroke-width:$strokeWidth;" +
                "glow-color:$selectedSvgGlowColor;" +
                "glow-width:$glowWidth;" +
                "gradient-colors:$gradientColor" +
                "}"
    }

    fun configure(
        sketchMode: SketchMode,
        sketchColorData: SketchColorData?,
        strokeWidth: Float,
        documentScale: Float
    ) {
        this.documentScale = documentScale
        // Glow mode and single-background mode keep white lines whatever color was picked. Other
        // modes use the color's topColor, or white when no color is given.
        selectedSvgLineColor = when (sketchMode) {
            SketchMode.SKETCH_GLOW, SketchMode.SKETCH_SINGLE_BG -> "#ffffff"
            else -> sketchColorData?.topColor ?: "#ffffff"
        }

        selectedSvgGlowColor = when (sketchMode) {
            SketchMode.SKETCH_GLOW -> sketchColorData?.topColor ?: "#f961b4"
            else -> "transparent"
        }

        // The gradient entries are joined with hyphens, so a two-entry list A, B gives "A-B". A
        // missing color or a missing list gives "none".
        gradientColor = when (sketchMode) {
            SketchMode.SKETCH_SINGLE_BG -> "none"
            else -> sketchColorData?.gradientColorList?.joinToString(separator = "-")
                ?: "none"
        }

        when (sketchMode) {
            SketchMode.SKETCH_GLOW -> {
                this.strokeWidth = 15F
                // This reads the strokeWidth parameter, not the fixed 15 set just above, so the
                // glow width scales with the requested width: a parameter of 10 gives 15.
                glowWidth = strokeWidth * 1.5f
            }
            SketchMode.SKETCH_GLITCH -> {
                // Glitch mode fixes the stroke at 1.5 and ignores the parameter. glowWidth is not
                // set here, so it keeps its earlier value.
                this.strokeWidth = 1.5f
            }
            else -> {
                this.strokeWidth = strokeWidth
            }
        }
    }

    companion object
}
