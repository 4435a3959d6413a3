package com.elvalia.doubleexposurelib.gesture

/**
 * What a touch on the double exposure view moves: the mask photo or the image under it.
 */
enum class TouchFocusType {
    MASK, IMAGE
}
