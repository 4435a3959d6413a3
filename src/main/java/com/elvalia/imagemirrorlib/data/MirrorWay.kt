/*
 * Enumerates exactly two constants, WAY_A and WAY_B, with no further behavior.
 */
package com.elvalia.imagemirrorlib.data

enum class MirrorWay {
    WAY_A,
    WAY_B,
}
