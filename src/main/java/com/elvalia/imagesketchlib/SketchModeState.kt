package com.elvalia.imagesketchlib

/**
 * The chosen sketch mode; isEditVisible is true when the user picked it, false when it was
 * restored.
 */
data class SketchModeState(
    val sketchMode: SketchMode,
    val isEditVisible: Boolean
)
