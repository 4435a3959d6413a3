package analytics

import net.elvalia.analyticslib.eventbox.Event

/**
 * Events of the portrait tool: a portrait or mask colour picked, and the ones saved with the
 * result.
 */
object PortraitEvents {

    fun portraitSelected(portraitId: String) = Event("portrait_selected", mapOf("portrait_id" to portraitId))

    fun colorSelected(colorId: String) = Event("portrait_color_selected", mapOf("color_id" to colorId))

    fun portraitSaved(portraitId: String) = Event("portrait_saved", mapOf("portrait_id" to portraitId))

    fun colorSaved(colorId: String) = Event("portrait_color_saved", mapOf("color_id" to colorId))
}
