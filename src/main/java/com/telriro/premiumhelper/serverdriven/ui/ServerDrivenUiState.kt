/*
 * Models what the server-driven paywall screen shows: Initial before data arrives, Unavailable
 * when no layout exists, or a layout with its price text and click handlers.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Activity
import com.evritec.composeremote.component.LayoutWithVariables

sealed interface ServerDrivenUiState {
    object Initial : ServerDrivenUiState
    object Unavailable : ServerDrivenUiState

    data class PremiumJsonViewState(
        val layoutWithVariables: LayoutWithVariables,
        val priceText: String,
        val onCloseButtonClick: () -> Unit,
        val onCtaButtonClick: (Activity) -> Unit
    ) : ServerDrivenUiState
}
