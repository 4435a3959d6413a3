/*
 * Holds the view state of the remove-background item and turns the background load result into
 * visibility values and percent text for binding.
 */
package ui.background.selection

import android.view.View
import background.segmentation.BackgroundState
import backgrounddata.BackgroundDataModel2

data class RemoveBackgroundItemViewState(
    override val backgroundDataModel: BackgroundDataModel2,
    override var backgroundLoadResult: BackgroundState?,
    override var isSelected: Boolean,
    override val backgroundItemViewConfiguration: BackgroundItemConfig
) : BackgroundItemViewState(
    backgroundDataModel,
    backgroundLoadResult,
    isSelected,
    backgroundItemViewConfiguration
) {

    fun getProgressPercent(): Int = backgroundItemViewConfiguration.progressPercent

    fun getProgressVisibility(): Int {
        if (backgroundLoadResult?.isInProgress() == true) {
            return View.VISIBLE
        }

        return View.GONE
    }

    /**
     * The percent sign comes first and the progress is truncated, so a progress of 42.7 gives
     * "%42". A null result or null progress gives "%null".
     */
    fun getPercentText(): String {
        return "%${backgroundLoadResult?.getProgress()?.toInt()}"
    }

    /**
     * The action is shown only while loading is in progress and the state is either a
     * CombinedState or the item is selected.
     */
    fun getActionVisibility(): Int {
        if ((backgroundLoadResult is BackgroundState.CombinedState || isSelected) &&
            backgroundLoadResult?.isInProgress() == true) {
            return View.VISIBLE
        }

        return View.GONE
    }
}
