/*
 * Chooses whether MirrorListView builds its items with the factory's 2D or 3D set.
 */
package com.elvalia.imagemirrorlib.ui.mirrorlist

enum class MirrorListType {
    TWO_D,
    THREE_D
}
