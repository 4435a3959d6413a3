/*
 * Builds a horizontal home-page widget from its template, then turns that widget into a flow of
 * updated copies as each item's content loads. loadInitialState maps each template item through
 * the media and text resolvers and takes ids from the shared counter. loadWidgetContent expects a
 * widget built that way, because it matches loaded items back to the list by those ids. Calls run
 * in that order: build the initial state first, then collect the content flow.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals

import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.loader.HorizontalStateAnimatedMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.loader.HorizontalStateBeforeAfterMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.loader.HorizontalStateStaticMediaItemContentLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import mediaload.Counter
import mediaload.MediaSourceResolver
import mediaload.TextResolver

/**
 * One counter supplies the ids for both items and widgets, and the three content loaders are
 * picked per item subtype in loadWidgetContent.
 */
internal class HorizontalStateLoader(
    private val widgetIDGenerator: Counter,
    private val staticMediaItemLoader: HorizontalStateStaticMediaItemContentLoader,
    private val animatedMediaItemLoader: HorizontalStateAnimatedMediaItemContentLoader,
    private val beforeAfterMediaItemLoader: HorizontalStateBeforeAfterMediaItemContentLoader,
    private val mediaStateResolver: MediaSourceResolver,
    private val textStateResolver: TextResolver
) {


    /**
     * Loads initial state for horizontal widget.
     */
    suspend fun loadInitialState(horizontal: HomePageTemplate.HomePageTemplateHorizontal?): WidgetItem.HorizontalWidget? {
        // A missing template gives no widget at all, not an empty one.
        if (horizontal == null) return null
        // Items whose media or title text fail to resolve come back as null and are dropped here.
        // Their ids are taken from the same counter before the widget's own id, so widget and item
        // ids never collide.
        var itemStates = horizontal.items.mapNotNull { map(it) }
        // The widget starts visible even when every item was dropped; loadWidgetContent recomputes
        // visibility from the enabled items.
        return WidgetItem.HorizontalWidget(
            id = widgetIDGenerator.increment(),
            isVisible = true,
            state = HorizontalState(
                items = itemStates,
                style = mapStyle(horizontal.style)
            )
        )
    }

    /**
     * Loads content for horizontal widget.
     */
    suspend fun loadWidgetContent(horizontalWidget: WidgetItem.HorizontalWidget): Flow<WidgetItem.HorizontalWidget> {
        // The when must cover every ItemState subtype, so a new subtype will not compile until it
        // is given a loader here.
        var itemLoaders = horizontalWidget.state.items.map {
            when (it) {
                is HorizontalState.ItemState.AnimatedImage -> animatedMediaItemLoader.loadItem(it)
                is HorizontalState.ItemState.StaticImage -> staticMediaItemLoader.loadItem(it)
                is HorizontalState.ItemState.BeforeAfterImage -> beforeAfterMediaItemLoader.loadItem(it)
            }
        }


        // This copy of the initial items is captured by the combine transform, and each loaded
        // item is written back into its slot by id.
        val mutableHorizontalItems = horizontalWidget.state.items.toMutableList()
        // combine emits only after every item loader has emitted at least once, then again on each
        // later emission from any of them.
        return combine(itemLoaders) {
            it.forEach {
                // Ids come from the shared counter, so each matches one slot; an id absent from
                // the list gives -1 and the assignment throws IndexOutOfBoundsException.
                val index = mutableHorizontalItems.indexOfFirst { item -> item.id == it.id }
                mutableHorizontalItems[index] = it
            }
            // Disabled items stay in the mutable list but are filtered from the emitted state. For
            // example, with items A, B and C, if B's loader reports it disabled, A and C are
            // emitted and the widget stays visible; if all three are disabled, the items are empty
            // and isVisible is false.
            horizontalWidget.copy(
                isVisible = mutableHorizontalItems.any { it.enabled },
                state = horizontalWidget.state.copy(items = mutableHorizontalItems.filter { it.enabled })
            )
        }
    }


    private suspend fun mapBadge(badge: HomePageTemplate.HomePageTemplateHorizontal.Badge?): HorizontalState.Badge? {
        // A null badge means the item shows none; otherwise text and colours are copied field for
        // field.
        if (badge == null) return null
        return HorizontalState.Badge(
            text = badge.text,
            textColor = badge.textColor,
            textBackground = badge.textBackgroundColor
        )
    }


    /**
     * 1. Resolves media sources for item.
     * 2. Resolves text sources for item.
     * 3. Resolves badge for item.
     * 4. Returns [HorizontalState.ItemState] with resolved sources.
     */
    private suspend fun map(item: HomePageTemplate.HomePageTemplateHorizontal.Item): HorizontalState.ItemState? {
        // Each `?: return null` exits the whole function, so one unresolved media or title text
        // drops the item. A missing badge does not.
        return when (item) {
            is HomePageTemplate.HomePageTemplateHorizontal.Item.AnimatedImage -> {
                // Arguments are evaluated in written order, so the id is taken only after both
                // media and the title resolve, and a dropped item uses no id.
                HorizontalState.ItemState.AnimatedImage(
                    placeholderMediaState = mediaStateResolver.resolve(item.placeholderUri) ?: return null,
                    mediaState = mediaStateResolver.resolve(item.fallbackImageUri) ?: return null,
                    textState = textStateResolver.resolve(item.titleUri) ?: return null,
                    id = widgetIDGenerator.increment(),
                    enabled = true,
                    deeplink = item.uri,
                    badge = mapBadge(item.badge),
                    itemBackgroundColor = item.itemBackgroundColorId,
                    textBackgroundColor = item.titleBackgroundColorId,
                    textColor = item.titleTextColorId,
                )
            }
            is HomePageTemplate.HomePageTemplateHorizontal.Item.StaticImage -> {
                // Same resolution as the animated case; only the subtype differs, which later
                // selects the static loader.
                HorizontalState.ItemState.StaticImage(
                    placeholderMediaState = mediaStateResolver.resolve(item.placeholderUri) ?: return null,
                    mediaState = mediaStateResolver.resolve(item.fallbackImageUri) ?: return null,
                    textState = textStateResolver.resolve(item.titleUri) ?: return null,
                    id = widgetIDGenerator.increment(),
                    enabled = true,
                    deeplink = item.uri,
                    badge = mapBadge(item.badge),
                    itemBackgroundColor = item.itemBackgroundColorId,
                    textBackgroundColor = item.titleBackgroundColorId,
                    textColor = item.titleTextColorId,
                )
            }
            is HomePageTemplate.HomePageTemplateHorizontal.Item.BeforeAfterImage -> {
                // Both before and after media must resolve, in addition to the thumbnail and title
                // text.
                HorizontalState.ItemState.BeforeAfterImage(
                    mediaStateBefore = mediaStateResolver.resolve(item.beforeLabel) ?: return null,
                    mediaStateAfter = mediaStateResolver.resolve(item.afterLabel) ?: return null,
                    placeholderMediaState = mediaStateResolver.resolve(item.thumbnailUri) ?: return null,
                    textState = textStateResolver.resolve(item.titleUri) ?: return null,
                    id = widgetIDGenerator.increment(),
                    enabled = true,
                    deeplink = item.uri,
                    badge = mapBadge(item.badge),
                    itemBackgroundColor = item.itemBackgroundColorId,
                    textBackgroundColor = item.titleBackgroundColorId,
                    textColor = item.titleTextColorId,
                    animationType = item.animationType
                )
            }
        }
    }


    private suspend fun mapStyle(style: HomePageTemplate.HomePageTemplateHorizontal.Style?): HorizontalState.Style? {
        // A null style stays null; heightRes is passed on unchanged as heightInPixel.
        if (style == null) return null
        return HorizontalState.Style(
            heightInPixel = style.heightRes
        )
    }

}
