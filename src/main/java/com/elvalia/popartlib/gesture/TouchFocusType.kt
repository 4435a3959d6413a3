package com.elvalia.popartlib.gesture

/**
 * What a touch on the pop-art view moves; the grid is moved as a whole.
 */
enum class TouchFocusType {
    DEFAULT
}
