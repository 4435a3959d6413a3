/*
 * Lists the adjustable settings, each selecting one value field of ProgressViewState.
 */
package com.elvalia.imagesketchlib.progresscontroller

enum class ProgressControlMode {
    THICKNESS,
    GLITCH_HORIZONTAL,
    HORIZONTAL,
    VERTICAL,
    BLACK_WHITE,
    OPACITY
}
