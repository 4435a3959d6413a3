/*
 * Renders a server-supplied layout in Compose. A click handler provided around the layout routes
 * its click ids to the close and call-to-action callbacks, and the price string is passed to the
 * layout as a variable.
 */
package com.telriro.premiumhelper.serverdriven

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.evritec.composeremote.component.DynamicLayoutWithVariables
import com.evritec.composeremote.component.LayoutWithVariables
import com.evritec.composeremote.component.ProvideClickHandler

@Composable
fun PremiumJsonView(
    layoutWithVariables: LayoutWithVariables,
    priceText: String,
    onCloseButtonClick: () -> Unit,
    onCtaButtonClick: (activity: Activity) -> Unit,
) {
    val activity = LocalActivity.current
    // Keyed on both callbacks and the activity, so the lambda is rebuilt when any of them changes.
    // Click ids other than the two below are ignored.
    val onClick = remember<(String) -> Unit>(onCloseButtonClick, activity, onCtaButtonClick) {
        { clickId: String ->
            when (clickId) {
                "close_click" -> onCloseButtonClick()
                "button_click" -> {
                    // LocalActivity is null when the composable is not hosted in an Activity, and
                    // then a call-to-action click does nothing.
                    if (activity != null) {
                        onCtaButtonClick(activity)
                    }
                }
            }
        }
    }
    ProvideClickHandler(onClick) {
        val localVariables = buildMap<String, Any> {
            put("pricing_text", priceText)
        }
        // The price is nested under the locals key, so in the variable map it sits at locals, then
        // pricing_text.
        DynamicLayoutWithVariables(
            layoutWithVariables = layoutWithVariables,
            map = mapOf("locals" to localVariables),
        )
    }
}
