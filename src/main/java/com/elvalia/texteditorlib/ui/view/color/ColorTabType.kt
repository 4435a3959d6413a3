/*
 * Tab kinds of the color panel, each with its position in the TabLayout.
 */
package com.elvalia.texteditorlib.ui.view.color

enum class ColorTabType(val index: Int) {
    FONT(0), STROKE(1), BACKGROUND(2)
}
