/*
 * Sends one "hpt_item_clicked" event through EventBox for a horizontal item. The event carries the
 * category "horizontal", the EventLabels type label, the getLastSegment result for the item's
 * deeplink, every entry from parseQueryParameters, and media and placeholder state labels. Two
 * private helpers read each subtype's state fields and format them with EventLabels.label. Nothing
 * is kept between calls.
 */
package app.homepage.analytics

import app.deeplink5.DeepLinkParser
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

internal object HorizontalEvents {
    fun sendItemClicked(item: HorizontalState.ItemState) {
        EventBox.send(
            Event.Builder("hpt_item_clicked")
                .add("hpt_category_type" to "horizontal")
                .add("hpt_horizontals_type" to EventLabels.horizontalsType(item))
                .add("hpt_deeplink" to DeepLinkParser.getLastSegment(item.deeplink))
                .addAll(DeepLinkParser.parseQueryParameters(item.deeplink))
                .add("hpt_media_state" to mediaStateLabel(item))
                .add("hpt_placeholder_state" to placeholderStateLabel(item))
                .build()
        )
    }

    private fun mediaStateLabel(item: HorizontalState.ItemState): String {
        // Before/after items join their two labels with an underscore, so labels "a" and "b" give
        // "a_b". The when has no else, so each new ItemState subtype needs a branch here and in
        // placeholderStateLabel.
        return when (item) {
            is HorizontalState.ItemState.AnimatedImage -> EventLabels.label(item.mediaState)
            is HorizontalState.ItemState.BeforeAfterImage -> "${EventLabels.label(item.mediaStateBefore)}_${EventLabels.label(item.mediaStateAfter)}"
            is HorizontalState.ItemState.StaticImage -> EventLabels.label(item.mediaState)
        }
    }

    private fun placeholderStateLabel(item: HorizontalState.ItemState): String {
        return when (item) {
            is HorizontalState.ItemState.AnimatedImage -> EventLabels.label(item.placeholderMediaState)
            is HorizontalState.ItemState.BeforeAfterImage -> EventLabels.label(item.placeholderMediaState)
            is HorizontalState.ItemState.StaticImage -> EventLabels.label(item.placeholderMediaState)
        }
    }
}
