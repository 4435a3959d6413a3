/*
 * Supplies the launch Intent for the server-driven premium screen only after
 * ServerDrivenLayoutManager has published a layout. The screen type and product id do not affect
 * the result.
 */
package com.telriro.premiumhelper.serverdriven

import android.content.Context
import android.content.Intent
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity
import premiumscreen.PremiumScreenIntentProvider

/**
 * Provides the Intent for ServerDrivenActivity if layout is loaded.
 */
class ServerDrivenIntentProvider(
    private val layoutManager: ServerDrivenLayoutManager
) : PremiumScreenIntentProvider {
    override fun createIntent(
        context: Context,
        screenType: PremiumScreenType,
        productId: String?
    ): Intent? {
        // Reads the StateFlow's current value at call time, so a non-null Intent appears only once
        // loadLayout has stored a layout.
        return if (layoutManager.layoutState.value != null) {
            Intent(context, ServerDrivenActivity::class.java)
        } else {
            null
        }
    }
}
