package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel

import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import mediaload.MediaSource
import mediaload.TextSource

/**
 * The carousel's cards and its style. Style is nullable, so a missing style keeps the current
 * height.
 */
internal data class CarouselState(val items: List<CarouselItem>, val style: Style?) {

    data class Style(val heightInPixel: Int)

    /**
     * Every subclass redeclares the base properties as constructor vals, so data-class equals,
     * hashCode and copy cover them too. A card's texts and cta background are the same for every
     * kind; the media differ.
     */
    sealed class CarouselItem(
        open val widgetId: Int,
        open val deeplink: String,
        open val isEnabled: Boolean
    ) {

        data class CarouselStaticImageItem(
            override val widgetId: Int,
            override val deeplink: String,
            override val isEnabled: Boolean,
            val mediaSource: MediaSource,
            val placeholderMediaSource: MediaSource,
            val title: TextSource,
            val subtitle: TextSource,
            val cta: TextSource,
            val ctaBackgroundRes: Int
        ) : CarouselItem(widgetId, deeplink, isEnabled)

        data class CarouselAnimatedMediaItem(
            override val widgetId: Int,
            override val deeplink: String,
            override val isEnabled: Boolean,
            val mediaSource: MediaSource,
            val placeholderMediaSource: MediaSource,
            val title: TextSource,
            val subtitle: TextSource,
            val cta: TextSource,
            val ctaBackgroundRes: Int
        ) : CarouselItem(widgetId, deeplink, isEnabled)

        data class BeforeAfterCarouselItem(
            override val widgetId: Int,
            override val deeplink: String,
            override val isEnabled: Boolean,
            val placeholderMediaSource: MediaSource,
            val beforeMediaSource: MediaSource,
            val afterMediaSource: MediaSource,
            val animationType: BeforeAfterAnimationType,
            val title: TextSource,
            val subtitle: TextSource,
            val cta: TextSource,
            val ctaBackgroundRes: Int
        ) : CarouselItem(widgetId, deeplink, isEnabled)

        data class CarouselCrossPromoItem(
            override val widgetId: Int,
            override val deeplink: String,
            override val isEnabled: Boolean,
            val mediaSource: MediaSource,
            val placeholderMediaSource: MediaSource,
            val title: TextSource,
            val subtitle: TextSource,
            val cta: TextSource,
            val ctaBackgroundRes: Int
        ) : CarouselItem(widgetId, deeplink, isEnabled)

        /**
         * A place for a native ad. It stays disabled, and so hidden, unless an ad has loaded.
         */
        data class CarouselAdNativeItem(
            override val widgetId: Int,
            override val deeplink: String,
            override val isEnabled: Boolean
        ) : CarouselItem(widgetId, deeplink, isEnabled)
    }
}
