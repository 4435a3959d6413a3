/*
 * Enumerates twelve constants: a side main button, four buttons, five bottom buttons, a story and
 * a cover.
 */
package com.elvalia.homepagelib

enum class ButtonType {
    BUTTON_SIDE_MAIN,
    BUTTON_ONE,
    BUTTON_TWO,
    BUTTON_THREE,
    BUTTON_FOUR,
    BOTTOM_BUTTON_ONE,
    BOTTOM_BUTTON_TWO,
    BOTTOM_BUTTON_THREE,
    BOTTOM_BUTTON_FOUR,
    BOTTOM_BUTTON_FIVE,
    STORY,
    COVER,
}
