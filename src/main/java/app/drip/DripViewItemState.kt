package app.drip

import com.elvalia.imagedriplib.view.drip.DripViewState
import app.bralania.DripStyleViewState

class DripViewItemState(
    val viewState: DripViewState,
    val sectionIndex: Int,
    val itemIndex: Int,
    val enabled: Boolean,
) {

    /**
     * An itemIndex of -1 means no selection and yields "unknown". Any other index must point at a
     * DripStyleViewState, or the cast throws.
     */
    fun getDripId(): String {
        if (itemIndex == -1) {
            return "unknown"
        }
        val item = viewState.viewStateListDrip[itemIndex] as DripStyleViewState
        val drip = item.dripDataModel.drip
        return drip.dripId ?: "unknown"
    }

    fun getIsPremium(): Boolean {
        if (itemIndex == -1) {
            return false
        }
        val item = viewState.viewStateListDrip[itemIndex] as DripStyleViewState
        val drip = item.dripDataModel.drip
        return drip.premium ?: false
    }
}
