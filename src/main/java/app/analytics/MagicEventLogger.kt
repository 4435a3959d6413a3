/*
 * Sends four analytics events through the shared EventBox instance, named "lib_apply",
 * "lib_error", "lib_cancel" and "lib_click". Each event carries the same fixed parameters, module
 * "magic" and ref "home". Every call builds a fresh Event and sends it at once, so no state is
 * kept and the calls can come in any order.
 */
package app.analytics

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

/*
    Magic Event Model
      ref : home
      module: magic
 */
object MagicEventLogger {

  fun logApplyEvent() {
    val applyEvent = Event
      .Builder("lib_apply")
      .addParam("module" to "magic")
      .addParam("ref" to "home")
      .build()

    EventBox.instance.send(event = applyEvent)
  }

  fun logErrorEvent() {
    val errorEvent = Event
      .Builder("lib_error")
      .addParam("module" to "magic")
      .addParam("ref" to "home")
      .build()

    EventBox.instance.send(event = errorEvent)
  }

  fun logCancelEvent() {
    val cancelEvent = Event
      .Builder("lib_cancel")
      .addParam("module" to "magic")
      .addParam("ref" to "home")
      .build()

    EventBox.instance.send(event = cancelEvent)
  }

  fun logClickEvent() {
    val clickEvent = Event
      .Builder("lib_click")
      .addParam("module" to "magic")
      .addParam("ref" to "home")
      .build()

    EventBox.instance.send(event = clickEvent)
  }
}
