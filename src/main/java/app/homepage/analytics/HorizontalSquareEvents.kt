/*
 * Sends one "hpt_item_clicked" event for a horizontal-square item with the same shape as the
 * horizontal sender. It uses the category "horizontal_square" and puts the type label under
 * "hpt_horizontal_square_type". The deeplink's getLastSegment result and all parseQueryParameters
 * entries are added, followed by media and placeholder state labels. The private helpers switch on
 * the item subtype to reach its state fields and turn them into strings through EventLabels.label.
 */
package app.homepage.analytics

import app.deeplink5.DeepLinkParser
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

internal object HorizontalSquareEvents {
    fun sendItemClicked(item: HorizontalSquareState.HorizontalSquareItem) {
        EventBox.send(
            Event.Builder("hpt_item_clicked")
                .add("hpt_category_type" to "horizontal_square")
                .add("hpt_horizontal_square_type" to EventLabels.horizontalSquareType(item))
                .add("hpt_deeplink" to DeepLinkParser.getLastSegment(item.deeplink))
                .addAll(DeepLinkParser.parseQueryParameters(item.deeplink))
                .add("hpt_media_state" to mediaStateLabel(item))
                .add("hpt_placeholder_state" to placeholderStateLabel(item))
                .build()
        )
    }

    private fun mediaStateLabel(item: HorizontalSquareState.HorizontalSquareItem): String {
        // A before/after item reports both media states as "before_after", so labels "a" and "b"
        // become "a_b"; the other subtypes report their single media state.
        return when (item) {
            is HorizontalSquareState.HorizontalSquareItem.AnimatedImage -> EventLabels.label(item.mediaState)
            is HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage -> "${EventLabels.label(item.mediaStateBefore)}_${EventLabels.label(item.mediaStateAfter)}"
            is HorizontalSquareState.HorizontalSquareItem.StaticImage -> EventLabels.label(item.mediaState)
        }
    }

    private fun placeholderStateLabel(item: HorizontalSquareState.HorizontalSquareItem): String {
        // There is no else branch, so adding a HorizontalSquareItem subtype means adding a case
        // here and in mediaStateLabel.
        return when (item) {
            is HorizontalSquareState.HorizontalSquareItem.AnimatedImage -> EventLabels.label(item.placeholderMediaState)
            is HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage -> EventLabels.label(item.placeholderMediaState)
            is HorizontalSquareState.HorizontalSquareItem.StaticImage -> EventLabels.label(item.placeholderMediaState)
        }
    }
}
