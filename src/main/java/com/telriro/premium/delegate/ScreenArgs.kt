package com.telriro.premium.delegate

import android.content.Intent
import androidx.lifecycle.SavedStateHandle

/**
 * What a paywall screen is opened for: its [screenType] and the [source] that asked for it, carried
 * in the screen's intent extras.
 */
class ScreenArgs(
    val screenType: PremiumScreenType,
    val source: String? = null,
) {

    fun putInto(intent: Intent): Intent =
        intent.putExtra(KEY_SCREEN_TYPE, screenType.name).putExtra(KEY_SOURCE, source)

    companion object {
        private const val KEY_SCREEN_TYPE = "ph_screen_type"
        private const val KEY_SOURCE = "ph_source"

        /** Reads the extras the screen was started with; a screen without them is a relaunch. */
        fun fromSavedState(savedStateHandle: SavedStateHandle): ScreenArgs = ScreenArgs(
            screenType = savedStateHandle.get<String>(KEY_SCREEN_TYPE)
                ?.let { PremiumScreenType.valueOf(it) } ?: PremiumScreenType.RELAUNCH,
            source = savedStateHandle.get<String>(KEY_SOURCE),
        )
    }
}
