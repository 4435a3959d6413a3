/*
 * Creates the purchase delegate for the server-driven paywall. Its placement is a cache key
 * derived from the layout key resolved for this app's configuration, and its screen mode is the
 * app's current UI mode.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Application
import app.theme.getUiMode
import com.telriro.premium.base.OffersState
import com.telriro.premium.delegate.ScreenArgs
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.serverdriven.loading.LayoutResolver
import com.telriro.premiumhelper.util.PaywallType
import kotlinx.coroutines.CoroutineScope

internal class VmDelegateProvider(
    private val configuration: Configuration,
    private val application: Application,
    private val premiumHelper: PremiumHelper = PremiumHelper.getInstance()
) {

    fun createVmDelegate(scope: CoroutineScope, args: ScreenArgs): PremiumVMDelegate<OffersState> {
        // The layout key is resolved on every call, so each delegate reflects the configuration
        // and application state at the moment it is created.
        val layoutKey = LayoutResolver(configuration).forApplication(application).resolve()
        val cacheIdentifier = LayoutResolver.cacheKey(layoutKey)
        return PremiumVMDelegate(
            scope = scope,
            args = args,
            premiumHelper = premiumHelper,
            paywallType = PaywallType.SERVER_DRIVEN,
            placement = cacheIdentifier,
            screenMode = application.getUiMode()
        )
    }
}
