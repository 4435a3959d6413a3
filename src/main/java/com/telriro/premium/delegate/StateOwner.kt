package com.telriro.premium.delegate

import com.telriro.premium.base.UiEvent
import com.telriro.premium.base.UiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** Holds a paywall's state and its one-time events for the screen to render. */
interface StateOwner<SS> {
    val uiState: StateFlow<UiState<SS>>
    val events: Flow<UiEvent>
}
