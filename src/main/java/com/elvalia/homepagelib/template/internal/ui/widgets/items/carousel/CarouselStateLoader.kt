package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel

import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateCarousel
import com.elvalia.homepagelib.template.internal.ui.widgets.Widget.CarouselWidget
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem.CarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem.CarouselItem.BeforeAfterCarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem.CarouselItem.CarouselAnimatedMediaItem
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem.CarouselItem.CarouselCrossPromoItem
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem.CarouselItem.CarouselStaticImageItem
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
     * Returns null when the carousel is null, has no items, or none of its items map. The widget
     * id is taken only after the item ids, so it is higher than theirs.
     */
    suspend fun loadInitialState(carousel: HomePageTemplateCarousel?): CarouselWidget? {
        return carousel?.let { carouselItemResult ->
            if (carouselItemResult.items.isNotEmpty()) {
                // Items that fail to map are skipped, and the remaining items keep their template
                // order.
                val items =
                    carouselItemResult.items.mapNotNull { item ->
                        map(item)
                    }

                // A missing template style gives a null widget style rather than dropping the
                // carousel.
                val carouselStyle = mapStyle(carouselItemResult.style)

                WidgetItem(
                    widgetItem = items,
                    widgetStyle = carouselStyle
                ).let {
                    // Checked again because mapNotNull can empty a non-empty template list.
                    if (it.widgetItem.isNotEmpty()) {
                        return CarouselWidget(
                            widgetId = widgetIDGenerator.increment(),
                            isEnabled = true,
                            widgetItem = it
                        )
                    }
                }
            }

            // Reached for an empty item list or when every item was dropped during mapping.
            return null
        }
    }

    suspend fun loadWidgetContent(widget: CarouselWidget): Flow<CarouselWidget> {
        // One content loader per item, built in the same order as the items. The when must cover
        // every CarouselItem subtype because its result is used as a value.
        val itemLoaders =
            widget.widgetItem.widgetItem.map { carouselItem ->
                when (carouselItem) {
                    is CarouselStaticImageItem -> staticMediaItemLoader.loadItem(carouselItem)
                    is CarouselAnimatedMediaItem -> animatedMediaItemLoader.loadItem(carouselItem)
                    is BeforeAfterCarouselItem -> beforeAfterMediaItemLoader.loadItem(carouselItem)
                    is CarouselCrossPromoItem -> crossPromoItemContentLoader.loadItem(carouselItem)
                }
            }

        // This list outlives each combine emission, so every emission overwrites slots in place
        // and keeps the results of earlier ones.
        var finalList =
            widget
                .widgetItem
                .widgetItem
                .toMutableList()

        // combine emits only after every item loader has emitted at least once, then re-emits with
        // the latest value of every loader whenever any one of them changes.
        return combine(itemLoaders) { results ->

            // Put each loaded item back at the position of the item with the same widget id
            results.forEach { result ->
                val itemIndex =
                    finalList
                        .indexOfFirst { item ->
                            item.widgetId == result.widgetId
                        }
                // Each loader result must carry the widgetId of an item already in finalList, so
                // it replaces that item in its original carousel position.
                finalList[itemIndex] = result
            }

            // Disabled items are dropped only from the emitted copy. finalList keeps them so later
            // results still find their slot.
            val resultItem =
                widget.widgetItem
                    .copy(
                        widgetItem =
                        finalList
                            .filter { it.isEnabled }
                    )

            // The widget stays enabled while at least one item is enabled. For example, with three
            // items and all three results disabled, isEnabled becomes false.
            widget.copy(
                isEnabled = finalList.any { it.isEnabled },
                widgetItem = resultItem
            )
        }
    }

    /**
     * Returns null, and so drops the whole item, when any required media or text does not resolve.
     * Resolves run one after another, and an early return skips the remaining resolves and the id
     * increment, so a dropped item takes no widget id.
     */
    private suspend fun map(
        carouselItem: HomePageTemplateCarousel.Item
    ): CarouselItem? {
        return when (carouselItem) {
            is HomePageTemplateCarousel.Item.StaticMedia -> {
                val backgroundResource =
                    mediaStateResolver.resolve(
                        carouselItem.background
                    ) ?: return null
                val mediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.media
                    ) ?: return null
                val bodyTextResource =
                    textStateResolver.resolve(
                        carouselItem.bodyText
                    ) ?: return null
                val headerResource =
                    textStateResolver.resolve(
                        carouselItem.headerText
                    ) ?: return null
                val footerResource =
                    textStateResolver.resolve(
                        carouselItem.footerText
                    ) ?: return null
                // The third argument marks the item as enabled. Loaded content may later turn it
                // off.
                CarouselStaticImageItem(
                    widgetIDGenerator.increment(),
                    carouselItem.isFirstItem,
                    true,
                    backgroundResource,
                    mediaResource,
                    bodyTextResource,
                    headerResource,
                    footerResource,
                    carouselItem.isPremium,
                    carouselItem.isLocked,
                    carouselItem.labelUrl,
                    carouselItem.msgBackgroundColor,
                    carouselItem.msgTextColor,
                    carouselItem.msgText,
                    carouselItem.isPromoServer
                )
            }

            is HomePageTemplateCarousel.Item.AnimatedMedia -> {
                val backgroundResource =
                    mediaStateResolver.resolve(
                        carouselItem.background
                    ) ?: return null
                val mediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.media
                    ) ?: return null
                val bodyTextResource =
                    textStateResolver.resolve(
                        carouselItem.bodyText
                    ) ?: return null
                val headerResource =
                    textStateResolver.resolve(
                        carouselItem.headerText
                    ) ?: return null
                val footerResource =
                    textStateResolver.resolve(
                        carouselItem.footerText
                    ) ?: return null
                CarouselAnimatedMediaItem(
                    widgetIDGenerator.increment(),
                    carouselItem.isFirstItem,
                    true,
                    backgroundResource,
                    mediaResource,
                    bodyTextResource,
                    headerResource,
                    footerResource,
                    carouselItem.isPremium,
                    carouselItem.isLocked,
                    carouselItem.labelUrl,
                    carouselItem.msgBackgroundColor,
                    carouselItem.msgTextColor,
                    carouselItem.msgText,
                    carouselItem.isPromoServer
                )
            }

            is HomePageTemplateCarousel.Item.BeforeAfterMedia -> {
                val backgroundResource =
                    mediaStateResolver.resolve(
                        carouselItem.background
                    ) ?: return null
                val beforeMediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.beforeMedia
                    ) ?: return null
                val afterMediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.afterMedia
                    ) ?: return null
                val bodyTextResource =
                    textStateResolver.resolve(
                        carouselItem.bodyText
                    ) ?: return null
                val headerResource =
                    textStateResolver.resolve(
                        carouselItem.headerText
                    ) ?: return null
                val footerResource =
                    textStateResolver.resolve(
                        carouselItem.footerText
                    ) ?: return null
                BeforeAfterCarouselItem(
                    widgetIDGenerator.increment(),
                    carouselItem.isFirstItem,
                    true,
                    backgroundResource,
                    beforeMediaResource,
                    afterMediaResource,
                    carouselItem.afterText,
                    bodyTextResource,
                    headerResource,
                    footerResource,
                    carouselItem.isPremium,
                    carouselItem.isLocked,
                    carouselItem.labelUrl,
                    carouselItem.msgBackgroundColor,
                    carouselItem.msgTextColor,
                    carouselItem.msgText,
                    carouselItem.isPromoServer
                )
            }

            is HomePageTemplateCarousel.Item.CrossPromo -> {
                // Cross-promo items are looser. Background and footer are still required, but
                // media and body/header text fall back to defaults.
                val backgroundResource =
                    mediaStateResolver.resolve(
                        carouselItem.background
                    ) ?: return null
                // A missing cross-promo image shows the bundled placeholder drawable instead of
                // dropping the item.
                val mediaResource =
                    mediaStateResolver.resolve(
                        carouselItem.media
                    ) ?: MediaSource.ResourceSource(R.drawable.hpt_media_placeholder)
                // Missing body text falls back to TextSource.factory().
                val bodyTextResource =
                    textStateResolver.resolve(
                        carouselItem.bodyText
                    ) ?: TextSource.factory()
                val headerResource =
                    textStateResolver.resolve(
                        carouselItem.headerText
                    ) ?: TextSource.factory()
                val footerResource =
                    textStateResolver.resolve(
                        carouselItem.footerText
                    ) ?: return null
                CarouselCrossPromoItem(
                    widgetIDGenerator.increment(),
                    carouselItem.isFirstItem,
                    true,
                    backgroundResource,
                    mediaResource,
                    bodyTextResource,
                    headerResource,
                    footerResource,
                    carouselItem.isPremium,
                    carouselItem.isLocked,
                    carouselItem.labelUrl,
                    carouselItem.msgBackgroundColor,
                    carouselItem.msgTextColor,
                    carouselItem.msgText,
                    carouselItem.isPromoServer
                )
            }
        }
    }

    /**
     * Copies aspect ratio and item spacing unchanged, and passes null through.
     */
    private suspend fun mapStyle(carouselStyleResult: HomePageTemplateCarousel.Style?) =
        carouselStyleResult?.let {
            carouselStyleResult.let {
                WidgetItem.Style(
                    it.aspectRatio,
                    it.itemSpacing
                )
            }
        }
}
