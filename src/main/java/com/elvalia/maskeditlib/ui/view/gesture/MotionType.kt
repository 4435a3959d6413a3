package com.elvalia.maskeditlib.ui.view.gesture

/**
 * Gesture states for the mask view. NONE means no motion is being tracked.
 */
enum class MotionType {
    NONE,
    WAITING,
    DRAW,
    SCALE,
    ZOOM
}
