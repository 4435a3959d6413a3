package com.elvalia.imagedriplib.view.drip.colorpicker

/**
 * Holds the same three constants as DripStyleType, in the same order.
 */
enum class DripColorType {
    START,
    CENTER,
    END
}
