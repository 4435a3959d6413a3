/*
 * Two text-area kinds, named after the NORMAL and SNAP sticker modes.
 */
package com.elvalia.texteditorlib.sticker

enum class TextArea {
    NORMAL_TEXT,
    SNAP_TEXT
}
