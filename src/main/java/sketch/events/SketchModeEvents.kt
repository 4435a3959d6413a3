/*
 * Builds analytics events for sketch-mode choices. Background and color events share the name
 * "event_sketch_mode" and carry one parameter whose key, apart from backgroundSelected, embeds the
 * mode name. For example, mode "neon" saving a color gives key "neon_color_saved". Mode saves and
 * selections use their own event names and put the mode under "item_id".
 */
package sketch.events

import net.elvalia.analyticslib.eventbox.Event

object SketchModeEvents {

  @JvmStatic
  fun backgroundSelected(backgroundUrl: String): Event {
    // Unlike the other background and color events, this key is fixed and has no sketch mode name
    // in it.
    return Event.Builder("event_sketch_mode").addParam("SKETCH_SINGLE_BG_background" to backgroundUrl).build()
  }

  @JvmStatic
  fun backgroundSaved(sketchModeName: String, backgroundUrl: String): Event {
    return Event.Builder("event_sketch_mode").addParam((sketchModeName + "_background_saved") to backgroundUrl).build()
  }

  @JvmStatic
  fun colorSelected(sketchModeName: String, colorStr: String): Event {
    return Event.Builder("event_sketch_mode").addParam((sketchModeName + "_color") to colorStr).build()
  }

  @JvmStatic
  fun colorSaved(sketchModeName: String, colorStr: String): Event {
    return Event.Builder("event_sketch_mode").addParam((sketchModeName + "_color_saved") to colorStr).build()
  }

  @JvmStatic
  fun sketchModeSaved(sketchModeName: String): Event {
    return Event.Builder("event_sketch_mode_saved").addParam("item_id" to sketchModeName).build()
  }

  @JvmStatic
  fun sketchModeSelected(sketchModeName: String): Event {
    return Event.Builder("event_sketch_mode_selection").addParam("item_id" to sketchModeName).build()
  }
}
