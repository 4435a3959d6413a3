/*
 * Runs while its scope is active, collecting the background view model's pro item count and
 * handing each value to a BackgroundProItemCountCollector for the fragment's rewarded view model.
 */
package com.elvalia.segmentationuilib

import com.elvalia.segmentationuilib.views.background.ImageBackgroundViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class BackgroundProItemCollector (private val viewModel: ImageBackgroundViewModel, private val fragment: SegmentationEditFragment) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope): Unit  {
        viewModel.proItemCount.collectLatest(BackgroundProItemCountCollector(fragment))
        return Unit
    }
}
