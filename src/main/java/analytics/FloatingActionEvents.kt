/*
 * Sends the home-page click event for the floating action button through EventBox, with the last
 * segment and the query parameters of its deep link and no type label.
 */
package analytics

import app.deeplink5.DeepLinkParser
import com.elvalia.homepagelib.template.internal.ui.floatingaction.FloatingActionState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

object FloatingActionEvents {

    fun sendItemClicked(state: FloatingActionState) {
        EventBox.send(
            Event.Builder("hpt_item_clicked")
                .add("hpt_category_type" to "floating_action")
                .add("hpt_deeplink" to DeepLinkParser.getLastSegment(state.deeplink))
                .addAll(DeepLinkParser.parseQueryParameters(state.deeplink))
                .build()
        )
    }
}
