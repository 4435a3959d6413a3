/*
 * Sends a "magic_save" event for one item id. The event also records whether RewardAdGate reports
 * "magiclib" as rewarded at the moment of sending.
 */
package app.analytics

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox
import rewardad.RewardAdGate

object MagicSaveLogger {

  fun logSave(
    magicId: String
  ) {
    val logSaveEvent =
      Event
        .Builder("magic_save")
        .addParam("item_id" to magicId)
        .addParam("is_rewarded" to RewardAdGate.isRewarded("magiclib"))
        .build()

    EventBox.instance.send(logSaveEvent)
  }
}
