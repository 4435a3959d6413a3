/*
 * Builds and sends the home-page click event for a carousel card through EventBox: a fixed
 * carousel category, a short label for the card's kind, the tapped part, the last segment of the
 * card's deep link, and every query parameter of that link as extra parameters.
 */
package analytics

import app.deeplink5.DeepLinkParser
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

internal object CarouselEvents {

    /**
     * viewKey names the tapped part of the card: "card" or "cta".
     */
    fun sendItemClicked(item: CarouselState.CarouselItem, viewKey: String) {
        EventBox.send(
            Event.Builder("hpt_item_clicked")
                .add("hpt_category_type" to "carousel")
                .add("hpt_carousel_type" to carouselType(item))
                .add("hpt_view_key" to viewKey)
                .add("hpt_deeplink" to DeepLinkParser.getLastSegment(item.deeplink))
                .addAll(DeepLinkParser.parseQueryParameters(item.deeplink))
                .build()
        )
    }

    /**
     * The when has no else branch, so a new CarouselItem subtype will not compile here until it is
     * given a label.
     */
    private fun carouselType(item: CarouselState.CarouselItem): String = when (item) {
        is CarouselState.CarouselItem.CarouselStaticImageItem -> "static"
        is CarouselState.CarouselItem.CarouselAnimatedMediaItem -> "animated"
        is CarouselState.CarouselItem.BeforeAfterCarouselItem -> "before_after"
        is CarouselState.CarouselItem.CarouselCrossPromoItem -> "cross_promo"
        is CarouselState.CarouselItem.CarouselAdNativeItem -> "ad_native"
    }
}
