/*
 * Snapshot of the portrait item list, the index of the item just updated and the catalogue load
 * status.
 */
package app.portrait

import com.elvalia.japperlib.data.Status
import ui.portrait.list.PortraitItemViewState

data class ImagePortraitViewState(
    val changedPosition: Int,
    val viewStateListPortrait: List<PortraitItemViewState>,
    val status: Status
)
