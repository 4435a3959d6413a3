/*
 * Runs while its scope is active, collecting the spiral view model's pro item count and handing
 * each value to a SpiralProItemCountCollector for the rewarded view model.
 */
package com.elvalia.segmentationuilib

import com.elvalia.segmentationuilib.views.spiral.ImageSpiralViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class SpiralProItemCollector (private val viewModel: ImageSpiralViewModel, private val fragment: SegmentationEditFragment) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope): Unit  {
        viewModel.proItemCount.collectLatest(SpiralProItemCountCollector(fragment))
        return Unit
    }
}
