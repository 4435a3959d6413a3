/*
 * Turns a template top bar into a stream of TopBarState values for the view. load resolves the
 * text and icons through the resolvers and emits that initial state at once. It then emits every
 * state produced by combining the icon loader's flow with the badge loader's flow on top of it.
 * All loads feed the same shared flow, which keeps only its latest value, so collectors of states
 * see the most recent state from whichever load emitted last.
 */
package com.elvalia.homepagelib.template.internal.ui.topbar

import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.ui.topbar.loader.TopBarStateBadgeContentLoader
import com.elvalia.homepagelib.template.internal.ui.topbar.loader.TopBarStateIconContentLoader
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty
import mediaload.MediaSourceResolver
import mediaload.TextResolver
import mediaload.TextSource

internal class TopBarStateLoader(
    val textStateResolver: TextResolver,
    val mediaStateResolver: MediaSourceResolver,
    val iconContentLoader: TopBarStateIconContentLoader,
    val badgeContentLoader: TopBarStateBadgeContentLoader
) {
    /**
     * With a replay of one and DROP_OLDEST, emit never suspends: a new state replaces the cached
     * one, and a collector that subscribes late receives only the latest state.
     */
    private val stateEvents = MutableSharedFlow<TopBarState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val states: Flow<TopBarState> = stateEvents.asSharedFlow()

    /**
     * Since this flow is shared, each object creation might actually override the events because
     * of the replay cache.
     */
    suspend fun load(
        bar: HomePageTemplate.HomePageTemplateTopBar
    ) {
        // Text is always present, falling back to empty plain text, while an icon whose URI does
        // not resolve becomes null and is then hidden by the view.
        val text = bar.text.map()
        val icon = bar.icon?.map()
        val secondaryIcon = bar.secondaryIcon?.map()
        val badge = bar.badge?.mapBadge()
        val backgroundColor = bar.backgroundColor

        val initialTopBarState = TopBarState(
            text = text,
            icon = icon,
            badge = badge,
            secondaryIcon = secondaryIcon,
            backgroundColor = backgroundColor
        )

        stateEvents.emit(initialTopBarState)

        val theState = initialTopBarState

        val badgeLoadingFlow = loadContent(bar, theState)

        // emitAll collects the combined flow to its end, so load returns only after both the icon
        // and badge loaders have completed.
        stateEvents.emitAll(
            flow = badgeLoadingFlow
        )
    }

    private suspend fun loadContent(
        bar: HomePageTemplate.HomePageTemplateTopBar,
        theState: TopBarState
    ): Flow<TopBarState> {
        val iconLoadingFlow = iconContentLoader.loadIcon(
            iconState = theState.icon,
        )

        // combine emits only after each side has emitted once, and again on each later value from
        // either side. onEmpty makes the badge side emit the initial badge when its loader
        // completes without emitting, so icon updates are not blocked. Text, secondary icon and
        // background stay as in the initial state.
        return iconLoadingFlow.combine(
            badgeContentLoader.loadBadge(
                badge = bar.badge,
                stateBadge = theState.badge
            ).onEmpty<TopBarState.Badge?> { emit(theState.badge) }
        ) { outIcon, outBadge ->
            theState.copy(
                badge = outBadge,
                icon = outIcon
            )
        }
    }

    /**
     * visibility starts as null, which TopBarView treats as hidden, so the badge appears only once
     * a loaded state sets it to true.
     */
    suspend fun HomePageTemplate.HomePageTemplateTopBar.Badge.mapBadge(): TopBarState.Badge? {
        return TopBarState.Badge(
            deeplink = deeplink,
            textRes = textRes,
            visibility = null,
            icon = icon,
            textColor = textColor,
            textBackground = textBackground
        )
    }

    /**
     * Returns null when the media resolver cannot resolve iconUri, which removes that icon from
     * the state.
     */
    private suspend fun HomePageTemplate.HomePageTemplateTopBar.Icon.map(): TopBarState.Icon? {
        val iconSource = mediaStateResolver.resolve(
            mediaUri = iconUri
        ) ?: return null

        return TopBarState.Icon(
            icon = iconSource,
            deeplink = deeplink,
            iconTint = iconTint
        )
    }

    private suspend fun HomePageTemplate.HomePageTemplateTopBar.Text.map(): TopBarState.Text {
        val textSource = textStateResolver.resolve(
            uriText = text
        ) ?: TextSource.PlainText(
            text = ""
        )

        return TopBarState.Text(
            text = textSource,
            textColor = textColor,
            textSize = textSize
        )
    }
}
