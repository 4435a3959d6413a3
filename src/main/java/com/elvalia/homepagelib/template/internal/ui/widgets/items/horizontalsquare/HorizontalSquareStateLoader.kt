/*
 * Turns an optional horizontal-square template into a widget whose items have resolved media, then
 * produces a flow of that widget as each item's content loads. loadInitialState runs first,
 * building items through map and drawing IDs from one shared counter. loadWidgetContent takes that
 * widget, hands each item to the loader that matches its subtype, and merges the loaders' flows
 * into a single stream of widget copies.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare

import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateHorizontalSquare
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.loader.HorizontalSquareStateAnimatedMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.loader.HorizontalSquareStateBeforeAfterMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.loader.HorizontalSquareStateStaticMediaItemContentLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import mediaload.Counter
import mediaload.MediaSourceResolver

internal class HorizontalSquareStateLoader(
    private val widgetIDGenerator: Counter,
    private val staticMediaItemLoader: HorizontalSquareStateStaticMediaItemContentLoader,
    private val animatedMediaItemLoader: HorizontalSquareStateAnimatedMediaItemContentLoader,
    private val beforeAfterMediaItemLoader: HorizontalSquareStateBeforeAfterMediaItemContentLoader,
    private val mediaStateResolver: MediaSourceResolver
) {

    suspend fun loadInitialState(
        template: HomePageTemplate.HomePageTemplateHorizontalSquare?
    ): WidgetItem.HorizontalSquareWidget? {

        // A null template yields no widget at all, not an empty one.
        template ?: return null

        // Items whose media cannot be resolved come back null from map and are dropped, so the
        // widget may hold fewer items than the template.
        val horizontalSquareItems = template.items.mapNotNull {
            map(it)
        }

        return WidgetItem.HorizontalSquareWidget(
            id = widgetIDGenerator.increment(),
            enabled = true,
            state = HorizontalSquareState(
                items = horizontalSquareItems
            )
        )
    }

    suspend fun loadWidgetContent(
        horizontalSquareWidget: WidgetItem.HorizontalSquareWidget
    ): Flow<WidgetItem.HorizontalSquareWidget> {

        // One flow per item, kept in list order. The when has no else branch, so a new item
        // subtype must get a loader here.
        val widgetFlows = horizontalSquareWidget.state.items.map {

            when (it) {
                is HorizontalSquareState.HorizontalSquareItem.AnimatedImage -> {
                    animatedMediaItemLoader.loadItem(it)
                }
                is HorizontalSquareState.HorizontalSquareItem.StaticImage -> {
                    staticMediaItemLoader.loadItem(it)
                }
                is HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage -> {
                    beforeAfterMediaItemLoader.loadItem(it)
                }
            }
        }

        // This copy is made once per call and reused by every emission. It keeps disabled items,
        // so an item a later update re-enables comes back into the emitted list.
        val mutableHorizontalSquareItems = horizontalSquareWidget.state.items.toMutableList()
        // combine emits only after every item flow has emitted at least once. After that, each new
        // value re-runs this block with the latest value from every flow. An empty item list makes
        // a flow that emits nothing.
        return combine(
            flows = widgetFlows
        ) {
            // Replace each updated item in place; only enabled items are kept in the emitted state
            it.forEach() { item ->
                val itemIndex = mutableHorizontalSquareItems.indexOfFirst { widgetItem ->
                    widgetItem.id == item.id
                }
                mutableHorizontalSquareItems.set(index = itemIndex, item)
            }

            horizontalSquareWidget.copy(
                enabled = mutableHorizontalSquareItems.any { it.enabled },
                state = horizontalSquareWidget.state.copy(
                    items = mutableHorizontalSquareItems.filter { it.enabled }
                )
            )
        }
    }

    private suspend fun map(
        item: HomePageTemplate.HomePageTemplateHorizontalSquare.Item
    ): HorizontalSquareState.HorizontalSquareItem? {

        return when (item) {
            is HomePageTemplateHorizontalSquare.Item.AnimatedImage -> {

                // Any URL that cannot be resolved drops the whole item. The ID is drawn only after
                // every resolve succeeds, so dropped items use no ID.
                val mediaLoadingConfig = mediaStateResolver.resolve(item.stickerUrl) ?: return null
                val placeholderMediaConfig =
                    mediaStateResolver.resolve(item.placeHolderUrl) ?: return null

                HorizontalSquareState.HorizontalSquareItem.AnimatedImage(
                    id = widgetIDGenerator.increment(),
                    deeplink = item.id,
                    enabled = true,
                    itemBackgroundColor = item.backgroundColorResId,
                    mediaState = mediaLoadingConfig,
                    placeholderMediaState = placeholderMediaConfig
                )
            }
            is HomePageTemplateHorizontalSquare.Item.StaticImage -> {

                val mediaLoadingConfig = mediaStateResolver.resolve(item.stickerUrl) ?: return null
                val placeholderMediaConfig =
                    mediaStateResolver.resolve(item.placeHolderUrl) ?: return null

                HorizontalSquareState.HorizontalSquareItem.StaticImage(
                    id = widgetIDGenerator.increment(),
                    deeplink = item.id,
                    enabled = true,
                    itemBackgroundColor = item.backgroundColorResId,
                    mediaState = mediaLoadingConfig,
                    placeholderMediaState = placeholderMediaConfig
                )
            }
            is HomePageTemplateHorizontalSquare.Item.BeforeAfterImage -> {
                // A before/after item needs three resolved sources: before, after and placeholder.
                // If any one of them is missing, the item is skipped.
                val beforeMediaLoadingConfig =
                    mediaStateResolver.resolve(item.beforeUrl) ?: return null
                val afterMediaLoadingConfig =
                    mediaStateResolver.resolve(item.afterUrl) ?: return null
                val placeholderMediaConfig =
                    mediaStateResolver.resolve(item.placeHolderUrl) ?: return null

                HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage(
                    id = widgetIDGenerator.increment(),
                    deeplink = item.id,
                    enabled = true,
                    itemBackgroundColor = item.backgroundColorResId,
                    mediaStateBefore = beforeMediaLoadingConfig,
                    mediaStateAfter = afterMediaLoadingConfig,
                    placeholderMediaState = placeholderMediaConfig,
                    animationType = item.animationType
                )
            }
        }
    }
}
