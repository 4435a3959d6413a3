/*
 * Holds a snapshot of a background selection and derives whether the selected entry is marked pro
 * by reading the view state's list at selectedPosition.
 */
package daltenia

import com.elvalia.segmentationuilib.views.background.ImageBackgroundViewState

class BackgroundSelectionState(
    val selectedIndex: Int,
    val viewState: ImageBackgroundViewState,
    val itemCount: Int,
    val selectedPosition: Int,
    val isEnabled: Boolean,
) {
    val isSelectedPro: Boolean
        get() {
            // -1 means nothing is selected. Any other value must be a valid index into
            // viewStateListBackground, or the list read throws. A null pro flag counts as false.
            return if (selectedPosition != -1) {
                viewState
                    .viewStateListBackground[selectedPosition]
                    .backgroundDataModel
                    .backgroundItem
                    .pro ?: false
            } else {
                false
            }
        }
}
