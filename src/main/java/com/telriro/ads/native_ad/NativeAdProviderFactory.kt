/*
 * Picks the native ad backend from remote configuration. It reads PH_ADS_PROVIDER, turns the value
 * into an AdsProvider constant, and builds the AdMob or AppLovin provider. Each provider shares
 * the factory's scope, application and analytics.
 */
package com.telriro.ads.native_ad

import admob.AdMobNativeAdProvider
import android.app.Application
import applovin.AppLovinNativeAdProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.configuration.Configuration
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

internal class NativeAdProviderFactory(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val analytics: Analytics,
) {

    fun createProvider(configuration: Configuration): NativeAdProvider {

        val key = ConfigKeys.PH_ADS_PROVIDER

        val value = configuration.getValue(configuration, key.key, key.defaultValue)

        // Falls back to the key's default provider when the remote value is not a known provider
        val providerCode = try {
            // Locale.ROOT keeps upper-casing the same on every device locale, so "admob" always
            // becomes "ADMOB" and matches ADMOB.
            enumValueOf<Configuration.AdsProvider>(value.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            z60.a_2.c(
                "Invalid remote value for for '" + key.key + "': " + value +
                    ". Returning key's default value."
            )
            // The default must itself name a constant; if it does not, enumValueOf throws
            // IllegalArgumentException and the exception leaves createProvider.
            enumValueOf<Configuration.AdsProvider>(key.defaultValue.uppercase(Locale.ROOT))
        }

        // This when has no else branch, so it must cover every AdsProvider constant, and a new
        // constant needs its own branch here.
        return when (providerCode) {
            Configuration.AdsProvider.ADMOB -> AdMobNativeAdProvider(phScope, application, analytics)
            Configuration.AdsProvider.APPLOVIN -> AppLovinNativeAdProvider(phScope, application, analytics)
        }
    }
}
