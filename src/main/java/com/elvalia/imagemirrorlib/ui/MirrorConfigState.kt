package com.elvalia.imagemirrorlib.ui

import androidx.annotation.ColorRes

/**
 * Colours of the mirror lists: [color] for the selected item, [lightColor] for the others.
 */
data class MirrorConfigState(@ColorRes val color: Int, @ColorRes val lightColor: Int)
