/*
 * Enumerates two constants, HORIZONTAL and VERTICAL, with no extra properties or behavior.
 */
package com.elvalia.imagemirrorlib.data

enum class Orientation {
    HORIZONTAL,
    VERTICAL
}
