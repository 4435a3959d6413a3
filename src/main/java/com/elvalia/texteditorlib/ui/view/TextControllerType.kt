package com.elvalia.texteditorlib.ui.view

/**
 * The controller tabs of the text editor, in toolbar order.
 */
enum class TextControllerType {
    ADD_TEXT,
    PRESET,
    FONT,
    COLOR,
    SHADOW,
    ALIGNMENT
}
