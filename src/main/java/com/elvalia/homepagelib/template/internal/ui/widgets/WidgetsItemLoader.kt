/*
 * Turns a home page template into an ordered list of widget items and publishes each new version
 * of that list through one replayed flow. loadHomePage first maps each template group to
 * placeholder widgets using the per-type state loaders and emits that list. It then asks the
 * matching loader for a content flow per widget and merges their updates into the same list.
 * handleUpdate forwards user actions to the gallery loader, whose content flow can then push new
 * states, so collectors see the skeleton list first and filled, visibility-filtered lists after
 * it.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets

import app.errorreporting.ErrorReporter
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.TitleStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsStateLoader
import com.elvalia.homepagelib.template.internal.utils.extensions.addItem
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.emitAll

internal class WidgetsItemLoader(
    val carouselStateLoader: CarouselStateLoader,
    val toolsStateLoader: ToolsStateLoader,
    val titleStateLoader: TitleStateLoader,
    val featuresStateLoader: FeatureStateLoader,
    val horizontalsStateLoader: HorizontalStateLoader,
    val horizontalSquareStateLoader: HorizontalSquareStateLoader,
    val galleryStateLoader: GalleryStateLoader,
    val singleCardWithTransitiveImagesStateLoader: SingleCardWithTransitiveImagesStateLoader
) {

    /**
     * With replay of 1 and DROP_OLDEST, emit never suspends, and a collector that subscribes late
     * gets only the most recent list.
     */
    private val mutableWidgets = MutableSharedFlow<List<WidgetItem>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val widgets: Flow<List<WidgetItem>> = mutableWidgets

    /**
     * Only Action events are handled here, and they go to the gallery loader alone; no other
     * loader receives events from this method.
     */
    suspend fun handleUpdate(action: WidgetEvent) {
        when (action) {
            is WidgetEvent.Action -> {
                galleryStateLoader.handleAction(action)
            }
        }
    }

    suspend fun loadHomePage(template: HomePageTemplate) {
        loadNewHomePage(template)
    }

    /**
     * List order follows template.groups. Feature, gallery, horizontal and horizontal-square
     * groups each add a title widget before their body, while carousel, tool and single-card
     * groups add none; for example, groups [carousel, gallery] give [carousel, title, gallery].
     */
    private suspend fun loadNewHomePage(template: HomePageTemplate) {
        val loadedWidget = mutableListOf<WidgetItem>()

        template.groups.forEach {
            when (it) {
                is HomePageTemplate.HomePageTemplateCarousel -> {
                    loadedWidget.addItem(carouselStateLoader.loadInitialState(it))
                }
                is HomePageTemplate.HomePageTemplateFeature -> {
                    loadedWidget.addItem(titleStateLoader.loadInitialState(it.title))
                    // The feature loader returns a collection, so one group can contribute several
                    // widgets.
                    loadedWidget.addAll(featuresStateLoader.loadInitialState(it))
                }
                is HomePageTemplate.HomePageTemplateGallery -> {
                    loadedWidget.addItem(titleStateLoader.loadInitialState(it.title))
                    loadedWidget.addItem(galleryStateLoader.loadInitialState(it))
                }
                is HomePageTemplate.HomePageTemplateHorizontal -> {
                    loadedWidget.addItem(titleStateLoader.loadInitialState(it.title))
                    loadedWidget.addItem(horizontalsStateLoader.loadInitialState(it))
                }
                is HomePageTemplate.HomePageTemplateTool -> {
                    loadedWidget.add(toolsStateLoader.loadInitialState(it))
                }
                is HomePageTemplate.HomePageTemplateHorizontalSquare -> {
                    loadedWidget.addItem(titleStateLoader.loadInitialState(it.title))
                    loadedWidget.addItem(horizontalSquareStateLoader.loadInitialState(it))
                }
                is HomePageTemplate.HomePageTemplateSingleCardWithTransitiveImages -> {
                    loadedWidget.addItem(singleCardWithTransitiveImagesStateLoader.loadInitialState(it))
                }
            }
        }
        // This first emission is the unfilled list and is not filtered by isVisible, unlike later
        // ones. loadWidgetContents works on a copy, so the list emitted here is not changed
        // afterwards.
        mutableWidgets.emit(loadedWidget)
        // emitAll collects the merged flow until it completes, so this call, and loadHomePage,
        // stay suspended while widget contents keep updating.
        mutableWidgets.emitAll(loadWidgetContents(loadedWidget))
        return
    }

    /**
     * Each widget is matched by type to its loader, with ReadyWidgetState items going to the tools
     * loader. combineTransform emits nothing until every content flow has produced a value, then
     * runs again on each new value with the latest value from every flow.
     */
    private suspend fun loadWidgetContents(loadedWidget: List<WidgetItem>): Flow<List<WidgetItem>> {
        val mutableLoadedWidget = loadedWidget.toMutableList()
        val widgetFlowResult = mutableLoadedWidget.map { item ->
            when (item) {
                is WidgetItem.CarouselWidget -> {
                    carouselStateLoader.loadWidgetContent(item)
                }
                is WidgetItem.FeatureWidget -> {
                    featuresStateLoader.loadWidgetContent(item)
                }
                is WidgetItem.TitleWidget -> {
                    titleStateLoader.loadWidgetContent(item)
                }
                is WidgetItem.ReadyWidgetState -> {
                    toolsStateLoader.loadWidgetContent(item)
                }
                is WidgetItem.HorizontalWidget -> {
                    horizontalsStateLoader.loadWidgetContent(item)
                }
                is WidgetItem.GalleryWidget -> {
                    galleryStateLoader.loadWidgetContent(item)
                }
                is WidgetItem.HorizontalSquareWidget -> {
                    horizontalSquareStateLoader.loadWidgetContent(item)
                }
                is WidgetItem.SingleCardWidget -> {
                    singleCardWithTransitiveImagesStateLoader.loadWidgetContent(item)
                }
            }
        }

        // Replace each updated widget in place, then emit only the visible ones.
        return combineTransform(widgetFlowResult) { widgetResults ->
            widgetResults.forEach { updatedItem ->
                val index = mutableLoadedWidget.indexOfFirst { it.id == updatedItem.id }
                // Lookup is by id in one list shared across all emissions, so replacements
                // accumulate; with duplicate ids only the first match is replaced. For example, a
                // gallery at index 2 whose flow emits a copy with the same id replaces index 2.
                if (index != -1) {
                    mutableLoadedWidget[index] = updatedItem
                } else {
                    // An update whose id matches no widget is reported and dropped, and the rest
                    // of the batch still applies.
                    ErrorReporter.reportError(
                        IllegalStateException("Widgets update is trying to update non-exist item in the list.")
                    )
                }
            }
            // Hidden widgets stay in mutableLoadedWidget, so a later update can make them visible
            // again. Only the emitted copy is filtered: [title, gallery] with the gallery
            // invisible emits [title].
            emit(mutableLoadedWidget.filter { item -> item.isVisible })
        }
    }
}
