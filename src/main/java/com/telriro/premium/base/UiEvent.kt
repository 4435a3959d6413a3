package com.telriro.premium.base

/** What the paywall screen does once: go on to [Navigate.target], or close. */
sealed class UiEvent {
    data class Navigate(val target: Class<*>) : UiEvent()
    object Finish : UiEvent()
}
