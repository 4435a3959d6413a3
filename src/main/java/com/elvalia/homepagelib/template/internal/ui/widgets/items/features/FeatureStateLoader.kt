/*
 * Turns a home page template feature section into feature widgets and then streams each widget's
 * loaded content. loadInitialState resolves every template item's media and text into a
 * FeatureState, drops any item whose resolution fails, and wraps each remaining state in a
 * FeatureWidget. loadWidgetContent then picks the content loader that matches the widget's state
 * type and copies each emitted state back onto the widget. The same Counter is advanced once for
 * each state id and once for each widget id, so each kept item takes two values from it.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features

import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateFeature
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem.FeatureWidget
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader.FeatureStateAnimatedImageContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader.FeatureStateBeforeAfterImageContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader.FeatureStateStaticImageContentLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mediaload.Counter
import mediaload.MediaSourceResolver
import mediaload.TextResolver

internal class FeatureStateLoader(
    private val widgetIDGenerator: Counter,
    private val animatedImageLoader: FeatureStateAnimatedImageContentLoader,
    private val staticImageLoader: FeatureStateStaticImageContentLoader,
    private val beforeAfterImageContentLoader: FeatureStateBeforeAfterImageContentLoader,
    private val mediaStateResolver: MediaSourceResolver,
    private val textStateResolver: TextResolver,
) {

    suspend fun loadInitialState(
        feature: HomePageTemplateFeature,
    ): List<FeatureWidget> {
        // mapNotNull skips items for which map returned null, so the widget list can be shorter
        // than feature.items, and an empty items list gives an empty result.
        val items = feature.items.mapNotNull {
            map(it)
        }.map {
            // This runs only after mapNotNull has finished, so all state ids are drawn before any
            // widget id. With two kept items, the counter is advanced twice for the states and
            // then twice more for the widgets.
            FeatureWidget(
                widgetId = widgetIDGenerator.increment(),
                isEnabled = true,
                state = it,
            )
        }

        return items
    }

    suspend fun loadWidgetContent(widget: FeatureWidget): Flow<FeatureWidget> {
        // Used as an expression with no else branch, this when must cover every FeatureState
        // subtype. A new subtype needs its own loader branch here.
        val flow = when (val state = widget.state) {
            is FeatureState.AnimatedImage -> animatedImageLoader.loadItem(item = state)
            is FeatureState.StaticImage -> staticImageLoader.loadItem(item = state)
            is FeatureState.BeforeAfterImage -> beforeAfterImageContentLoader.loadItem(item = state)
        }
        // Each emitted state replaces the widget's state, and isEnabled is taken from that state's
        // enabled flag. The copy keeps the original widgetId, so updates stay tied to the same
        // widget.
        return flow.map { flowState ->
            widget.copy(
                state = flowState,
                isEnabled = flowState.enabled,
            )
        }
    }

    /**
     * A null badge gives null. Otherwise the text, colour and background ids are copied across as
     * they are, without going through the resolvers.
     */
    private suspend fun mapBadge(badge: HomePageTemplateFeature.Badge?): FeatureState.Badge? {
        return badge?.let {
            FeatureState.Badge(
                text = it.textId,
                textColor = it.textColorId,
                textBackground = it.backgroundDrawableId
            )
        }
    }

    /**
     * Function to convert item to feature state
     */
    private suspend fun map(
        item: HomePageTemplateFeature.Item,
    ): FeatureState? {
        return when (item) {
            is HomePageTemplateFeature.Item.AnimatedImage -> {
                // For an animated item, the after image is the main media and the before image is
                // the placeholder. If any of the three resolves returns null, the whole item is
                // dropped.
                val imageState = mediaStateResolver.resolve(item.afterImageUrl) ?: return null
                val fallbackImageState =
                    mediaStateResolver.resolve(item.beforeImageUrl) ?: return null
                val captionState = textStateResolver.resolve(item.text) ?: return null
                FeatureState.AnimatedImage(
                    id = widgetIDGenerator.increment(),
                    deeplink = item.deeplink,
                    enabled = true,
                    badge = mapBadge(item.badge),
                    mediaState = imageState,
                    placeholderMediaState = fallbackImageState,
                    textState = captionState
                )
            }

            is HomePageTemplateFeature.Item.StaticImage -> {
                // This uses the same arrangement as the animated branch: the after image is the
                // main media, the before image is the placeholder, and a failed resolve drops the
                // item.
                val imageState = mediaStateResolver.resolve(item.afterImageUrl) ?: return null
                val fallbackImageState =
                    mediaStateResolver.resolve(item.beforeImageUrl) ?: return null
                val captionState = textStateResolver.resolve(item.text) ?: return null
                FeatureState.StaticImage(
                    id = widgetIDGenerator.increment(),
                    deeplink = item.deeplink,
                    enabled = true,
                    badge = mapBadge(item.badge),
                    mediaState = imageState,
                    placeholderMediaState = fallbackImageState,
                    textState = captionState,
                )
            }
            is HomePageTemplateFeature.Item.BeforeAfterImage -> {
                val beforeMediaState = mediaStateResolver.resolve(item.beforeImageUrl) ?: return null
                val afterMediaState = mediaStateResolver.resolve(item.afterImageUrl) ?: return null
                // The preview image becomes the placeholder, so this branch needs three media
                // resolves plus the text to succeed.
                val overlayMediaState = mediaStateResolver.resolve(item.previewImageUrl) ?: return null
                val captionState = textStateResolver.resolve(item.text) ?: return null
                // Every state built here starts enabled. Only a later loader emission through
                // loadWidgetContent can change that flag.
                FeatureState.BeforeAfterImage(
                    id = widgetIDGenerator.increment(),
                    deeplink = item.deeplink,
                    enabled = true,
                    badge = mapBadge(item.badge),
                    placeholderMediaState = overlayMediaState,
                    mediaStateBefore = beforeMediaState,
                    mediaStateAfter = afterMediaState,
                    textState = captionState,
                    animationType = item.animationType,
                )
            }
        }
    }
}
