/*
 * The two positions a sliding view can be in: slid in or slid out.
 */
package com.elvalia.imagedriplib

enum class ViewSlideState {
    SLIDED_IN,
    SLIDED_OUT
}
