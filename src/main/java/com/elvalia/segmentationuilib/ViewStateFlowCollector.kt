/*
 * Collects the rewarded view model's state flow into a ViewStateCollector, returning at once when
 * that view model does not exist yet; collectLatest cancels handling of an older state.
 */
package com.elvalia.segmentationuilib

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class ViewStateFlowCollector (private val fragment: SegmentationEditFragment) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope): Unit  {
        val stateFlow = fragment.rewardedViewModel?.state
        if(stateFlow == null) {
            return
        }
        stateFlow.collectLatest(ViewStateCollector(fragment))
    }
}
