/*
 * Builds a title widget item from template data, then turns the content loader's stream of states
 * into updated copies of that item.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.title

import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.loader.TitleStateContentLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mediaload.Counter
import mediaload.TextResolver

internal class TitleStateLoader(
    private val widgetIDGenerator: Counter,
    private val contentLoader: TitleStateContentLoader,
    private val textStateResolver: TextResolver,
) {

    suspend fun loadInitialState(title: HomePageTemplate.HomePageTemplateTitle?): WidgetItem.TitleWidget? {
        // A null title, or text the resolver cannot resolve, yields null, so no widget is created.
        title ?: return null

        val textSource = textStateResolver.resolve(title.text) ?: return null
        val titleState = TitleState(
            deeplink = title.deeplink,
            text = textSource,
            textColor = title.textColor,
            textSize = title.textSize,
        )

        return WidgetItem.TitleWidget(
            id = widgetIDGenerator.increment(),
            isInProgress = true,
            titleState
        )
    }

    suspend fun loadWidgetContent(widget: WidgetItem.TitleWidget): Flow<WidgetItem.TitleWidget> {
        // Each emitted state replaces only the widget's state, keeping its id and progress flag.
        return contentLoader.load(widget.state).map { state ->
            widget.copy(state = state)
        }
    }
}
