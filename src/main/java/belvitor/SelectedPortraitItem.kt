package belvitor

import ui.portrait.list.PortraitItemViewState

/**
 * The selected list entry once its portrait has loaded.
 */
data class SelectedPortraitItem(
    val loadResult: PortraitItemViewState
)
