/*
 * Alignment choices; each index is the position of its tab.
 */
package com.elvalia.texteditorlib.ui.view.alignment

enum class AlignmentType(
    val index: Int
) {
    LEFT(0),
    CENTER(1),
    RIGHT(2)
}
