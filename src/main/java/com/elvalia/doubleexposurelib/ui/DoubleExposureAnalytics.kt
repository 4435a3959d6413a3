/*
 * Sends analytics events for the double exposure module through EventBox, each built with
 * Event.Builder from a fixed event name and its parameters. The mask events carry an item id,
 * using "unknown" when none is given, and the save event also marks threshold saves and reports
 * the reward state for "doubleexposure". The four lib_ events share the same module and ref
 * parameters and differ only in their event name.
 */
package com.elvalia.doubleexposurelib.ui

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox
import rewardad.RewardAdGate

object DoubleExposureAnalytics {

    fun logMaskClicked(itemId: String?) {
        val resolvedItemId = itemId ?: "unknown"
        EventBox.send(
            Event.Builder("double_exposure_mask_clicked")
                .addParam("item_id" to resolvedItemId)
                .build()
        )
    }

    fun logMaskSaved(itemId: String?, isThreshold: Boolean) {
        val source = if (isThreshold) "_threshold" else ""
        // A threshold save of item "abc" is logged as "abc_threshold", and a null id becomes
        // "unknown_threshold".
        val resolvedItemId = (itemId ?: "unknown") + source
        EventBox.send(
            Event.Builder("double_exposure_mask_saved")
                .addParam("item_id" to resolvedItemId)
                .addParam("is_rewarded" to RewardAdGate.isRewarded("doubleexposure"))
                .build()
        )
    }


    /**
     * Module and ref are fixed, so every lib_ event sent from here reports coming from home.
     */
    fun logApply() {
        EventBox.send(
            Event.Builder("lib_apply")
                .addParam("module" to "double_exposure")
                .addParam("ref" to "home")
                .build()
        )
    }
    fun logError() {
        EventBox.send(
            Event.Builder("lib_error")
                .addParam("module" to "double_exposure")
                .addParam("ref" to "home")
                .build()
        )
    }
    fun logCancel() {
        EventBox.send(
            Event.Builder("lib_cancel")
                .addParam("module" to "double_exposure")
                .addParam("ref" to "home")
                .build()
        )
    }

    fun logClick() {
        EventBox.send(
            Event.Builder("lib_click")
                .addParam("module" to "double_exposure")
                .addParam("ref" to "home")
                .build()
        )
    }
}
