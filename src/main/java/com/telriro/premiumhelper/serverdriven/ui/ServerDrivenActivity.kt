/*
 * Hosts the server-driven paywall in Compose, drawing it from the view model's state flow and
 * reacting to its one-time events. The view model decides what happens; the activity only renders
 * a layout, finishes when none is available, and starts the target screen or closes when told to.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.telriro.premium.base.UiEvent
import com.telriro.premiumhelper.serverdriven.PremiumJsonView
import kotlinx.coroutines.launch

/**
 * The server-driven paywall: the layout loaded by ServerDrivenLayoutManager, with the price of
 * the first offer. "close_click" closes it, "button_click" buys the first offer.
 */
class ServerDrivenActivity : ComponentActivity() {

    private val viewModel: ServerDrivenViewModel by viewModels { ServerDrivenViewModel.createFactory(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts on each
            // return, so no navigation starts an activity from the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.vmDelegate.events.collect { event ->
                    when (event) {
                        is UiEvent.Navigate -> {
                            startActivity(Intent(this@ServerDrivenActivity, event.target))
                            // Finishing after the start takes the paywall off the back stack, so
                            // pressing back in the target screen does not return to it.
                            finish()
                        }
                        UiEvent.Finish -> finish()
                    }
                }
            }
        }
        setContent {
            val state by viewModel.uiState.collectAsState()
            when (val current = state) {
                is ServerDrivenUiState.PremiumJsonViewState -> PremiumJsonView(
                    layoutWithVariables = current.layoutWithVariables,
                    priceText = current.priceText,
                    onCloseButtonClick = current.onCloseButtonClick,
                    onCtaButtonClick = current.onCtaButtonClick
                )
                // No layout to show: the screen closes.
                ServerDrivenUiState.Unavailable -> LaunchedEffect(Unit) { finish() }
                // Nothing is drawn until the view model leaves the initial state.
                ServerDrivenUiState.Initial -> Unit
            }
        }
    }
}
