/*
 * The stroke around a portrait entry: none, or solid with a width and a colour.
 */
package com.elvalia.portraitlib.view.portrait.selection.portrait

import androidx.annotation.ColorInt

sealed class PortraitItemStroke {
    object None : PortraitItemStroke()

    /**
     * strokeWidth is in pixels.
     */
    data class Solid(val strokeWidth: Int, @ColorInt val strokeColor: Int) : PortraitItemStroke()
}
