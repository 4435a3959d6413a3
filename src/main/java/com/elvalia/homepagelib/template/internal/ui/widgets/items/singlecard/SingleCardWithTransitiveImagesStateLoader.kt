/*
 * Turns a single-card template entry into a widget and then streams its loaded content.
 * loadInitialState resolves every media id and text id through the two resolvers and returns null
 * if the entry is missing or any one fails. Only then does it take a new id from the counter and
 * wrap the state in a SingleCardWidget marked as loading. loadWidgetContent hands that state to
 * the content loader and copies each emitted state into the same widget, so the id and other
 * fields stay unchanged.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard

import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.loader.SingleCardStateMultipleImageItemContentLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mediaload.Counter
import mediaload.MediaSourceResolver
import mediaload.TextResolver

internal class SingleCardWithTransitiveImagesStateLoader(
    private val widgetIDGenerator: Counter,
    private val contentLoader: SingleCardStateMultipleImageItemContentLoader,
    private val textStateResolver: TextResolver,
    private val mediaStateResolver: MediaSourceResolver
) {

    suspend fun loadInitialState(
        images: HomePageTemplate.HomePageTemplateSingleCardWithTransitiveImages?
    ): WidgetItem.SingleCardWidget? {
        if (images == null) return null

        // mapNotNull drops ids that fail to resolve, which is what makes the size check below
        // work: three ids with one unresolved give two states, so 2 != 3 and the card is skipped.
        val foregroundMediaStates = images.foregroundMediaIds.mapNotNull { foreground ->
            mediaStateResolver.resolve(
                foreground
            )
        }

        // Every foreground media has to be resolved, otherwise the card is skipped
        if (foregroundMediaStates.size != images.foregroundMediaIds.size) return null

        // Each `?: return null` leaves the whole function before the state is built, trying
        // background, placeholder, title and subtitle in that order; because increment() runs only
        // afterwards, skipped cards use up no widget ids.
        return SingleCardWithTransitiveImagesState(
            deeplink = images.deeplink,
            textColor = images.textColor,
            textSizeTitle = images.textSizeTitle,
            textSizeSubtitle = images.textSizeSubtitle,
            backgroundMediaState = mediaStateResolver.resolve(
                images.backgroundMediaId
            ) ?: return null,
            placeholderMediaState = mediaStateResolver.resolve(
                images.placeholderMediaId
            ) ?: return null,
            textTitle = textStateResolver.resolve(images.titleTextId) ?: return null,
            textSubtitle = textStateResolver.resolve(images.subtitleTextId) ?: return null,
            foregroundMediaStates = foregroundMediaStates,
            enableBadge = images.enableBadge
        ).run {
            WidgetItem.SingleCardWidget(
                id = widgetIDGenerator.increment(),
                isLoading = true,
                state = this
            )
        }
    }

    suspend fun loadWidgetContent(
        widget: WidgetItem.SingleCardWidget
    ): Flow<WidgetItem.SingleCardWidget> {
        // The widget's current state is the loader's input, so content loading builds on the media
        // and text resolved in loadInitialState.
        val contentFlow = contentLoader.loadItem(widget.state)
        return contentFlow.map {
            // Only the state is replaced, so every emitted widget keeps the id from
            // loadInitialState and can be matched to the one already shown.
            widget.copy(state = it)
        }
    }
}
