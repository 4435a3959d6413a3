/*
 * Builds a carousel widget from a template carousel description, then streams updated copies of
 * that widget as each item's content loads. loadInitialState resolves each template item's media
 * and text sources through the two resolvers and drops items whose required sources do not
 * resolve. Ids for the items and for the widget all come from one shared counter.
 * loadWidgetContent takes a widget from loadInitialState and sends each item to the loader for its
 * type. It combines their flows and writes each loaded item back into the list by matching widget
 * id.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel

import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateCarousel
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem.CarouselWidget
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.BeforeAfterCarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselAdNativeItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselAnimatedMediaItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselCrossPromoItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselStaticImageItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateAdNativeItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateAnimatedMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateBeforeAfterMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateCrossPromoItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateStaticMediaItemContentLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import mediaload.Counter
import mediaload.MediaSourceResolver
import mediaload.MediaSource
import mediaload.TextResolver
import mediaload.TextSource

/**
 * Every widget id comes from widgetIDGenerator. The ids handed out in map are what
 * loadWidgetContent later uses to find where a loaded item belongs.
 */
internal class CarouselStateLoader(
    private val widgetIDGenerator: Counter,
    private val staticMediaItemLoader: CarouselStateStaticMediaItemContentLoader,
    private val animatedMediaItemLoader: CarouselStateAnimatedMediaItemContentLoader,
    private val beforeAfterMediaItemLoader: CarouselStateBeforeAfterMediaItemContentLoader,
    private val crossPromoItemContentLoader: CarouselStateCrossPromoItemContentLoader,
    private val adNativeItemLoader: CarouselStateAdNativeItemContentLoader,
    private val mediaStateResolver: MediaSourceResolver,
    private val textStateResolver: TextResolver
) {

    /**
     * Returns null when the carousel is null, has no items, or every item fails to map. Example:
     * three template items where the second has an unresolvable title give a widget with two
     * items. The kept items take ids from the counter before the widget does, because mapping
     * finishes before the widget is built.
     */
    suspend fun loadInitialState(carousel: HomePageTemplateCarousel?): CarouselWidget? {
        // The return statements inside this lambda leave loadInitialState itself, so the value of
        // the let block is never the result.
        return carousel?.let { carouselItemResult ->
            if (carouselItemResult.items.isNotEmpty()) {
                val items =
                    carouselItemResult.items.mapNotNull { item ->
                        map(item)
                    }

                // A null template style gives a null carousel style instead of stopping the load.
                val carouselStyle = mapStyle(carouselItemResult.style)

                CarouselState(
                    items = items,
                    style = carouselStyle
                ).let {
                    // This is checked again after mapping because mapNotNull can drop every item,
                    // even though the template list was not empty.
                    if (it.items.isNotEmpty()) {
                        // The widget starts enabled whatever the items' own flags say, so a
                        // carousel holding only AdNative items is still returned here.
                        // loadWidgetContent later works out the flag from the items.
                        return CarouselWidget(
                            widgetId = widgetIDGenerator.increment(),
                            isEnabled = true,
                            state = it
                        )
                    }
                }
            }

            return null
        }
    }

    suspend fun loadWidgetContent(widget: CarouselWidget): Flow<CarouselWidget> {
        // Builds one content flow per item, in list order. The when covers every CarouselItem
        // subtype, so each item gets exactly one loader.
        val itemLoaders =
            widget.state.items.map { carouselItem ->
                when (carouselItem) {
                    is CarouselStaticImageItem -> staticMediaItemLoader.loadItem(carouselItem)
                    is CarouselAnimatedMediaItem -> animatedMediaItemLoader.loadItem(carouselItem)
                    is BeforeAfterCarouselItem -> beforeAfterMediaItemLoader.loadItem(carouselItem)
                    is CarouselCrossPromoItem -> crossPromoItemContentLoader.loadItem(carouselItem)
                    is CarouselAdNativeItem -> adNativeItemLoader.loadItem(carouselItem)
                }
            }

        // This list is made once per call, and each emission of the combine lambda changes it.
        // Each merge therefore starts from the previous one, and items keep their original
        // positions.
        var finalList =
            widget
                .state
                .items
                .toMutableList()

        // combine emits nothing until every item flow has emitted at least once. After that, any
        // new emission from any item produces a new widget.
        return combine(itemLoaders) { results ->

            // Put each loaded item back at the position of the item with the same widget id
            results.forEach { result ->
                val itemIndex =
                    finalList
                        .indexOfFirst { item ->
                            item.widgetId == result.widgetId
                        }
                // The loaded result replaces the entry whose widget id matches, so each loader
                // must return its item with the widget id it was given.
                finalList[itemIndex] = result
            }

            // Disabled items are filtered out only from the emitted state. They stay in finalList,
            // so a later emission can enable them and make them visible. Example: items
            // [Static(enabled), Ad(disabled)] emit one item, and once the ad loader emits an
            // enabled ad, both are emitted.
            val resultItem =
                widget.state
                    .copy(
                        items =
                        finalList
                            .filter { it.isEnabled }
                    )

            // The widget is enabled only while at least one merged item is enabled.
            widget.copy(
                isEnabled = finalList.any { it.isEnabled },
                state = resultItem
            )
        }
    }

    /**
     * Sources are resolved in a fixed order, and the first required one that fails returns null.
     * The counter is incremented only when the item is built, so a dropped item uses no id.
     */
    private suspend fun map(
        carouselItem: HomePageTemplateCarousel.Item
    ): CarouselItem? {
        return when (carouselItem) {
            is HomePageTemplateCarousel.Item.StaticMedia -> {
                val placeholderResource =
                    mediaStateResolver.resolve(
                        carouselItem.placeholderUri
                    ) ?: return null
                val mediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.mediaUri
                    ) ?: return null
                val subtitleResource =
                    textStateResolver.resolve(
                        carouselItem.subtitleUri
                    ) ?: return null
                val titleResource =
                    textStateResolver.resolve(
                        carouselItem.titleUri
                    ) ?: return null
                val ctaResource =
                    textStateResolver.resolve(
                        carouselItem.ctaUri
                    ) ?: return null
                // The third argument marks the item as enabled. The deeplink and CTA background
                // are copied straight from the template.
                CarouselStaticImageItem(
                    widgetIDGenerator.increment(),
                    carouselItem.deeplink,
                    true,
                    mediaResource,
                    placeholderResource,
                    titleResource,
                    subtitleResource,
                    ctaResource,
                    carouselItem.ctaBackground
                )
            }

            is HomePageTemplateCarousel.Item.AnimatedMedia -> {
                val placeholderResource =
                    mediaStateResolver.resolve(
                        carouselItem.placeholderUri
                    ) ?: return null
                val mediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.mediaUri
                    ) ?: return null
                val subtitleResource =
                    textStateResolver.resolve(
                        carouselItem.subtitleUri
                    ) ?: return null
                val titleResource =
                    textStateResolver.resolve(
                        carouselItem.titleUri
                    ) ?: return null
                val ctaResource =
                    textStateResolver.resolve(
                        carouselItem.ctaUri
                    ) ?: return null
                // Same rules as StaticMedia: all five sources are required, and the item starts
                // enabled.
                CarouselAnimatedMediaItem(
                    widgetIDGenerator.increment(),
                    carouselItem.deeplink,
                    true,
                    mediaResource,
                    placeholderResource,
                    titleResource,
                    subtitleResource,
                    ctaResource,
                    carouselItem.ctaBackground
                )
            }

            is HomePageTemplateCarousel.Item.BeforeAfterMedia -> {
                // Before/after items need three media sources (placeholder, before, after) and all
                // three texts. animationType is passed through unchanged.
                val placeholderResource =
                    mediaStateResolver.resolve(
                        carouselItem.placeholderUri
                    ) ?: return null
                val beforeMediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.beforeUri
                    ) ?: return null
                val afterMediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.afterUri
                    ) ?: return null
                val subtitleResource =
                    textStateResolver.resolve(
                        carouselItem.subtitleUri
                    ) ?: return null
                val titleResource =
                    textStateResolver.resolve(
                        carouselItem.titleUri
                    ) ?: return null
                val ctaResource =
                    textStateResolver.resolve(
                        carouselItem.ctaUri
                    ) ?: return null
                BeforeAfterCarouselItem(
                    widgetIDGenerator.increment(),
                    carouselItem.deeplink,
                    true,
                    placeholderResource,
                    beforeMediaResource,
                    afterMediaResource,
                    carouselItem.animationType,
                    titleResource,
                    subtitleResource,
                    ctaResource,
                    carouselItem.ctaBackground
                )
            }

            is HomePageTemplateCarousel.Item.CrossPromo -> {
                // Cross-promo items are looser. Placeholder and cta are still required, but
                // media and title/subtitle text fall back to defaults.
                val placeholderResource =
                    mediaStateResolver.resolve(
                        carouselItem.placeholderUri
                    ) ?: return null
                // An unresolved media URI falls back to the bundled drawable resource instead of
                // dropping the item.
                val mediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.mediaUri
                    ) ?: MediaSource.ResourceSource(R.drawable.hpt_media_placeholder)
                // Missing subtitle text falls back to an empty text.
                val subtitleResource =
                    textStateResolver.resolve(
                        carouselItem.subtitleUri
                    ) ?: TextSource.createEmpty()
                // A missing title falls back to empty text, the same as the subtitle.
                val titleResource =
                    textStateResolver.resolve(
                        carouselItem.titleUri
                    ) ?: TextSource.createEmpty()
                // The CTA is still required, so a cross-promo item without it is dropped even
                // though its other text may fall back.
                val ctaResource =
                    textStateResolver.resolve(
                        carouselItem.ctaUri
                    ) ?: return null
                CarouselCrossPromoItem(
                    widgetIDGenerator.increment(),
                    carouselItem.deeplink,
                    true,
                    mediaResource,
                    placeholderResource,
                    titleResource,
                    subtitleResource,
                    ctaResource,
                    carouselItem.ctaBackground
                )
            }

            // Disabled until its loader finds a native ad to show.
            is HomePageTemplateCarousel.Item.AdNative -> {
                // No sources are resolved for this item, so AdNative items are never dropped at
                // this stage. Each one gets an empty deeplink, starts disabled, and still uses an
                // id from the counter.
                CarouselAdNativeItem(
                    widgetIDGenerator.increment(),
                    "",
                    false
                )
            }
        }
    }

    /**
     * Copies the height unchanged, and passes null through.
     */
    private suspend fun mapStyle(carouselStyleResult: HomePageTemplateCarousel.Style?) =
        carouselStyleResult?.let {
            carouselStyleResult.let {
                // Only heightPixels is carried over into the carousel state style.
                CarouselState.Style(
                    it.heightPixels
                )
            }
        }
}
