/*
 * Builds a FloatingActionState from an optional template floating action and publishes it through
 * a replaying shared flow. Collectors that subscribe after load still receive the latest state.
 */
package com.elvalia.homepagelib.template.internal.ui.floatingaction

import com.elvalia.homepagelib.template.HomePageTemplate
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import mediaload.TextResolver
import mediaload.TextSource

internal class FloatingActionStateLoader(
    private val textStateResolver: TextResolver
) {
    /**
     * With one replayed value and DROP_OLDEST, emit never suspends, and each new state replaces
     * the cached one.
     */
    private val stateEvents = MutableSharedFlow<FloatingActionState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val state: Flow<FloatingActionState> = stateEvents.asSharedFlow()

    suspend fun load(floatingAction: HomePageTemplate.HomePageTemplateFloatingAction?) {
        val floatingState = floatingAction?.let {
            FloatingActionState(
                it.deeplink,
                textStateResolver.resolve(it.title) ?: TextSource.PlainText(""),
                it.color,
                it.iconResourceId,
                it.backgroundResourceId
            )
        }

        // Any previously replayed state stays cached and is still delivered to new collectors.
        if (floatingState == null) {
            // Without a floating action nothing is emitted.
            stateEvents.emitAll(emptyFlow())
            return
        }
        stateEvents.emit(floatingState)
    }
}
