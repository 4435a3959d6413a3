/*
 * Builds analytics events and hands them to EventBox. A home click carries button, type and, when
 * given, module; a story navigation carries the deep link key of the result.
 */
package app.analytics2

import app.deeplink2.toDeepLinkKey
import com.elvalia.deeplinklib.model.DeepLinkResult
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

object AnalyticsEvents {

    fun sendHomeClick(module: String?, buttonType: String, type: Int) {
        val builder = Event.Builder("home_click")
        builder.addParam("button" to buttonType).addParam("type" to type)
        module?.let {
            builder.addParam("module" to it)
        }
        EventBox.send(builder.build())
    }

    fun sendStoryNavigate(result: DeepLinkResult?) {
        // A null result is sent with the module "unknown".
        val deepLinkKey = result?.let {
            result.toDeepLinkKey()
        } ?: "unknown"
        val event = Event.Builder("story_navigate")
            .addParam("module" to deepLinkKey)
            .build()
        EventBox.send(event)
    }
}
