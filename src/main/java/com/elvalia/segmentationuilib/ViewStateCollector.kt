/*
 * Applies each rewarded-and-plus view state to the fragment's rewardedView, so it may only run
 * once the fragment's binding is assigned.
 */
package com.elvalia.segmentationuilib

import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewState

internal class ViewStateCollector (private val fragment: SegmentationEditFragment) : suspend (RewardedAndPlusViewState) -> Unit {
    override suspend operator fun invoke(viewState: RewardedAndPlusViewState): Unit  {
        fragment.binding.rewardedView.setViewState(viewState)
        return Unit
    }
}
