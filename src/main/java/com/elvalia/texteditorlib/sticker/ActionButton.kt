package com.elvalia.texteditorlib.sticker

/**
 * Handles around a selected sticker. The first five belong to NORMAL mode, the last two to SNAP.
 */
enum class ActionButton {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    RIGHT,
    SNAP_CANCEL,
    SNAP_TO_NORMAL
}
