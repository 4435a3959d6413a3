/*
 * Sends an "hpt_item_clicked" event with the category "single_card", carrying only the deeplink's
 * getLastSegment result and its parsed query parameters. Unlike the other item senders, it adds no
 * type or media-state labels.
 */
package app.homepage.analytics

import app.deeplink5.DeepLinkParser
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

object SingleCardEvents {
    fun sendItemClicked(item: SingleCardWithTransitiveImagesState) {
        EventBox.send(
            Event.Builder("hpt_item_clicked")
                .add("hpt_category_type" to "single_card")
                .add("hpt_deeplink" to DeepLinkParser.getLastSegment(item.deeplink))
                .addAll(DeepLinkParser.parseQueryParameters(item.deeplink))
                .build()
        )
    }
}
