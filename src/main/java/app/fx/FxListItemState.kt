/*
 * Holds an ImageFxViewState together with its group index, selected index and enabled flag, and
 * resolves the selected fx entry from it.
 */
package app.fx

import com.elvalia.imagefxlib.ImageFxViewState
import fx.item.FxItemViewState

/**
 * Simple wrapper view state holder for [ImageFxViewState] state
 */
class FxListItemState(
    val viewState: ImageFxViewState,
    val groupIndex: Int,
    val selectedIndex: Int,
    val enabled: Boolean
) {

    /**
     * Indexes outside 0 until size, such as -1, give null; an in-range entry that is not an
     * FxItemViewState makes the cast throw.
     */
    fun getSelectedItem(): FxItemViewState? {
        val itemListSize = viewState.viewStateListFx.size
        return if (selectedIndex >= 0 && selectedIndex < itemListSize) {
            viewState.viewStateListFx[selectedIndex] as FxItemViewState
        } else {
            null
        }
    }
}
