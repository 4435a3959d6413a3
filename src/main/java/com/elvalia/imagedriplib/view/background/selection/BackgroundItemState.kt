package com.elvalia.imagedriplib.view.background.selection

/**
 * How a selected background item is marked.
 */
sealed class BackgroundItemState {

    data class Stroke(val color: Int, val width: Int = 4) : BackgroundItemState()
}
