/*
 * Sends the home-page click event for a feature item through EventBox, tagged with the item's
 * kind, the last segment of its deep link and that link's query parameters.
 */
package analytics

import app.deeplink5.DeepLinkParser
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

internal object FeatureEvents {

    fun sendItemClicked(state: FeatureState) {
        EventBox.send(
            Event.Builder("hpt_item_clicked")
                .add("hpt_category_type" to "features")
                .add("hpt_features_type" to featureType(state))
                .add("hpt_deeplink" to DeepLinkParser.getLastSegment(state.deeplink))
                .addAll(DeepLinkParser.parseQueryParameters(state.deeplink))
                .build()
        )
    }

    /**
     * The when covers the three FeatureState kinds with no else branch, so adding a kind needs a
     * label here.
     */
    private fun featureType(state: FeatureState): String = when (state) {
        is FeatureState.AnimatedImage -> "animated"
        is FeatureState.StaticImage -> "static"
        is FeatureState.BeforeAfterImage -> "before_after"
    }
}
