package com.elvalia.segmentationuilib

import kotlin.jvm.internal.Ref

// Refreshes the pro-related UI only the first time a pro status arrives
internal class ProStatusCollector (private val previouslyIsAppPro: Ref.BooleanRef, private val fragment: SegmentationEditFragment) : suspend (Boolean) -> Unit {
    override suspend operator fun invoke(value: Boolean): Unit  {
        // The received value is not checked, so the first emission, true or false, triggers the
        // refresh, and the shared flag suppresses every later one.
        if(!previouslyIsAppPro.element) {
            previouslyIsAppPro.element = true
            fragment.rewardedViewModel?.notifyDataChanged()
            fragment.binding.shapeView.onAppBecamePro()
        }
        return Unit
    }
}
