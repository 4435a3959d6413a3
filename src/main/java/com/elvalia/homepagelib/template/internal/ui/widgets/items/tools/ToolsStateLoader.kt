/*
 * Builds the tools widget's state from a template and then streams updates as each entry's content
 * loads. loadInitialState turns template items into entries and draws ids from the shared counter.
 * loadWidgetContent then loads every entry's content and merges the results back into one widget
 * state. It must receive a state produced by loadInitialState, because loaded entries are matched
 * back by the ids assigned there.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools

import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.loader.ToolsStateIconItemContentLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import mediaload.Counter
import mediaload.MediaSourceResolver
import mediaload.TextResolver

internal class ToolsStateLoader(
    private val widgetIDGenerator: Counter,
    private val mediaStateResolver: MediaSourceResolver,
    private val textStateResolver: TextResolver,
    private val toolsStateIconItemContentLoader: ToolsStateIconItemContentLoader
) {

    suspend fun loadInitialState(
        toolsWidget: HomePageTemplate.HomePageTemplateTool
    ): WidgetItem.ReadyWidgetState {

        // Items whose resolution yields null are dropped. Entry ids are drawn here, before the
        // widget's own id, so the widget's id comes after all of its entries' ids.
        val toolEntries = toolsWidget.items.mapNotNull { item ->
            item.map()
        }

        return WidgetItem.ReadyWidgetState(
            widgetId = widgetIDGenerator.increment(),
            isVisible = true,
            state = ToolsState(
                items = toolEntries
            )
        )
    }

    suspend fun loadWidgetContent(
        loadedWidget: WidgetItem.ReadyWidgetState
    ): Flow<WidgetItem.ReadyWidgetState> {

        // Each entry gets one content flow, kept in the same order as the entries.
        val flows = loadedWidget.state.items.map {
            when (it) {
                is ToolsState.ToolEntry.IconItem -> {
                    toolsStateIconItemContentLoader.loadItem(it)
                }
            }
        }

        // The copy lives outside combine, so each emission starts from the entries replaced by
        // earlier emissions rather than from the initial state.
        val mutableToolsItems = loadedWidget.state.items.toMutableList()

        // Combine emits nothing until every entry's flow has emitted at least once.
        return combine(flows) { items ->
            // Replace each loaded item in place, matched by its widget id
            items.forEach { item ->
                val index = mutableToolsItems.indexOfFirst {
                    it.widgetId == item.widgetId
                }

                mutableToolsItems[index] = item
            }

            loadedWidget.copy(
                state = loadedWidget.state.copy(
                    items = mutableToolsItems.filter {
                        it.isVisible
                    }
                )
            )
        }
    }

    private suspend fun mapBadge(
        badge: HomePageTemplate.HomePageTemplateTool.Badge?
    ): ToolsState.Badge? {
        if (badge == null) {
            return null
        }
        return ToolsState.Badge(
            badge.text,
            badge.textColor,
            badge.backgroundColor
        )
    }

    private suspend fun HomePageTemplate.HomePageTemplateTool.Item.map(): ToolsState.ToolEntry? {
        return when (this) {
            is HomePageTemplate.HomePageTemplateTool.Item.Icon -> {
                // Resolution is nested: the icon first, then iconUrl as the preview, then the
                // title. The first null returns null for the item before the counter is touched,
                // so a dropped item uses up no id.
                mediaStateResolver.resolve(
                    icon
                )?.let { selectedIconResolved ->
                    mediaStateResolver.resolve(
                        iconUrl
                    )?.let { previewResolved ->
                        textStateResolver.resolve(
                            title
                        )?.let { titleResolved ->

                            val widgetID = widgetIDGenerator.increment()
                            val contentText = deeplink
                            val badge: ToolsState.Badge? = mapBadge(this.badge)

                            ToolsState.ToolEntry.IconItem(
                                widgetID,
                                contentText,
                                badge,
                                true,
                                selectedIconResolved,
                                previewResolved,
                                iconTint,
                                backgroundColor,
                                titleResolved,
                                titleColor,
                                titleSizeRes
                            )
                        }
                    }
                }
            }
        }
    }
}
