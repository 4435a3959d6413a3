/*
 * Holds the drip editor's current choices (background, drip, tab and colour) as a Parcelable. It
 * can be built from deep-link data and compared with an earlier state while ignoring the tab.
 */
package com.elvalia.imagedriplib

import android.os.Parcelable
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import com.elvalia.imagedriplib.view.drip.colorpicker.DripColor
import drip.toSegmentationType
import kotlinx.parcelize.Parcelize

@Parcelize
data class DripEditFragmentSavedState(

    // selected background id
    var backgroundId: String?,

    // selected drip id
    var dripId: String?,

    // selected drip tab
    var dripSegmentationType: DripSegmentationType,

    // selected drip color
    var dripColor: DripColor?
) : Parcelable {
    companion object {

        /**
         * The ids and the tab come from the deep link, and the tab is mapped through
         * toSegmentationType. The colour always starts as null.
         */
        fun fromDeepLinkData(deepLinkData: DripDeepLinkData): DripEditFragmentSavedState {
            return DripEditFragmentSavedState(
                backgroundId = deepLinkData.backgroundId,
                dripId = deepLinkData.dripId,
                dripSegmentationType = deepLinkData.tab.toSegmentationType(),
                dripColor = null
            )
        }

        /**
         * The default state is whatever a no-argument DripDeepLinkData holds, passed through
         * fromDeepLinkData.
         */
        fun createDefault(): DripEditFragmentSavedState = fromDeepLinkData(
            DripDeepLinkData()
        )
    }

    fun equalsIgnoringSegmentationType(state: DripEditFragmentSavedState?): Boolean {
        // A null state counts as equal, so a caller with no earlier state sees no change.
        if (state == null) {
            return true
        }

        return backgroundId == state.backgroundId
                && dripId == state.dripId
                && dripColor == state.dripColor
    }
}
