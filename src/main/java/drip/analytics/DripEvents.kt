/*
 * Builds analytics Event objects for the drip editor without sending them. Click events carry only
 * the item id. Save events also add "is_rewarded", read from the reward-ad gate for "imagedriplib"
 * when the event is built. @JvmStatic lets Java callers use these functions without going through
 * INSTANCE.
 */
package drip.analytics

import net.elvalia.analyticslib.eventbox.Event
import rewardad.RewardAdGate

object DripEvents {
    @JvmStatic
    fun backgroundClickEvent(dripBackgroundId: String): Event {
        return Event.Builder("new_drip_bg_click").addParam("item_id" to dripBackgroundId).build()
    }

    @JvmStatic
    fun dripClickEvent(dripId: String): Event {
        return Event.Builder("new_drip_click").addParam("item_id" to dripId).build()
    }

    @JvmStatic
    fun colorClickEvent(dripColorId: String): Event {
        return Event.Builder("new_drip_color_click").addParam("item_id" to dripColorId).build()
    }

    @JvmStatic
    fun colorSaveEvent(colorId: String): Event {
        // The reward flag is sampled here, so the event shows the gate state at save time and not
        // at click time.
        return Event.Builder("new_drip_color_save")
            .addParam("item_id" to colorId)
            .addParam("is_rewarded" to RewardAdGate.isRewarded("imagedriplib"))
            .build()
    }

    @JvmStatic
    fun backgroundSaveEvent(dripBackgroundId: String): Event {
        return Event.Builder("new_drip_bg_save")
            .addParam("item_id" to dripBackgroundId)
            .addParam("is_rewarded" to RewardAdGate.isRewarded("imagedriplib"))
            .build()
    }

    @JvmStatic
    fun dripSaveEvent(dripId: String): Event {
        return Event.Builder("new_drip_save")
            .addParam("item_id" to dripId)
            .addParam("is_rewarded" to RewardAdGate.isRewarded("imagedriplib"))
            .build()
    }
}
