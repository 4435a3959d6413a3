/*
 * Selects how SketchColorView fills a swatch: one color, two halves, or gradients.
 */
package com.elvalia.imagesketchlib.colorview

enum class SketchColorType {
    COLOR_SINGLE,
    COLOR_DOUBLE,
    COLOR_SINGLE_GRADIENT,
    COLOR_ONLY_TOP_GRADIENT,
}
