/*
 * Sends analytics events through EventBox when a light effect item is clicked or applied. A null
 * item id is reported as "none", and applied events also carry the blend mode and reward status.
 */
package com.elvalia.imagefxlib

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox
import rewardad.RewardAdGate

internal object ImageFxAnalyticsTracker {

    internal fun logItemApplied(itemId: String?, blendMode: String?) {
        EventBox.send(
            Event.Builder("light_fx_item_applied")
                .param("item_id" to (itemId ?: "none"))
                .param("blend_mode" to blendMode)
                .param("is_rewarded" to RewardAdGate.isRewarded("imagefxlib"))
                .build()
        )
    }

    internal fun logItemClicked(itemId: String?) {
        EventBox.send("light_fx_item_clicked", "item_id" to (itemId ?: "none"))
    }
}
