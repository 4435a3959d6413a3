package belvitor

import app.portrait.ImagePortraitViewState

/**
 * A selection change in the portrait list: the list, the index selected before and the one
 * selected now, and whether this is the restored selection rather than a tap.
 */
data class PortraitItemState(
    val viewState: ImagePortraitViewState,
    val previousPosition: Int,
    val position: Int,
    val isInitialSelection: Boolean
)
