/*
 * Turns the PH_ADS_PROVIDER setting into an AdMob or AppLovin interstitial provider, giving each
 * the scope and analytics held since construction. The manager calls it at startup and on every
 * configuration update, and each call builds a new instance.
 */
package interstitial

import com.telriro.ads.fullscreen.interstitial.admob.AdMobInterstitialProvider
import com.telriro.ads.fullscreen.interstitial.applovin.ApplovinInterstitialProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.ConfigKeys
import timber.log.Timber
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

class InterstitialProviderFactory(
    private val phScope: CoroutineScope,
    private val analytics: Analytics
) {

    fun createProvider(configuration: Configuration): InterstitialProvider<*> {
        val param = ConfigKeys.PH_ADS_PROVIDER
        val value = configuration.get(param)
        // Falls back to the key's default value when the remote value is not a known provider
        val adsProvider = try {
            // Uppercasing with Locale.ROOT lets a remote "admob" or "applovin" match its constant
            // on any device locale.
            Configuration.AdsProvider.valueOf(value.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            Timber.e(
                "Invalid remote value for for '" + param.key + "': " + value +
                    ". Returning key's default value."
            )
            Configuration.AdsProvider.valueOf(param.defaultValue.uppercase(Locale.ROOT))
        }
        // Only the AdMob provider also receives the configuration; the AppLovin provider gets just
        // the scope and analytics.
        return when (adsProvider) {
            Configuration.AdsProvider.ADMOB -> AdMobInterstitialProvider(
                phScope,
                configuration,
                analytics
            )

            Configuration.AdsProvider.APPLOVIN -> ApplovinInterstitialProvider(phScope, analytics)
        }
    }
}
