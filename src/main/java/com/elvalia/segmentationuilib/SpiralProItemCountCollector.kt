/*
 * Forwards one pro item count to the fragment's rewarded view model; skipped while that model is
 * null.
 */
package com.elvalia.segmentationuilib

internal class SpiralProItemCountCollector (private val fragment: SegmentationEditFragment) : suspend (Int) -> Unit {
    override suspend operator fun invoke(proItemCount: Int): Unit  {
        fragment.rewardedViewModel?.setProItemCount(proItemCount)
        return Unit
    }
}
