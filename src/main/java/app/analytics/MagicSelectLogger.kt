/*
 * Sends a "magic_selected" event through EventBox, carrying only the chosen item id, once per
 * call.
 */
package app.analytics

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

object MagicSelectLogger {

  fun logSelected(magicId: String) {
    val logSelectedEvent =
      Event
        .Builder("magic_selected")
        .addParam("item_id" to magicId)
        .build()

    EventBox
      .instance
      .send(event = logSelectedEvent)
  }
}
