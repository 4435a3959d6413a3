/*
 * Defines the two brush modes, one that clears and one that paints.
 */
package com.elvalia.maskeditlib.ui.view.data

enum class BrushType {
    CLEAR,
    PAINT
}
