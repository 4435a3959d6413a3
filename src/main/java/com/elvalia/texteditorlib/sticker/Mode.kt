package com.elvalia.texteditorlib.sticker

/**
 * NORMAL draws the text freely on the image; SNAP draws it in a full-width band.
 */
enum class Mode {
    NORMAL,
    SNAP
}
