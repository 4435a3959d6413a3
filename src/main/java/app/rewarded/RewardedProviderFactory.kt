package app.rewarded

import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.ads.fullscreen.rewarded.admob.AdMobRewardedProvider
import com.telriro.ads.fullscreen.rewarded.applovin.ApplovinRewardedProvider
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * A factory class responsible for creating instances of [RewardedProvider].
 *
 * @param phScope The [CoroutineScope] passed to the created provider.
 * @param analytics The [Analytics] instance passed to the created provider.
 */
internal class RewardedProviderFactory(
    private val phScope: CoroutineScope,
    private val analytics: Analytics){

    /**
     * Creates a [RewardedProvider] based on the provided [configuration].
     *
     * @param configuration The [Configuration] object that specifies which ad provider to use.
     * @return An instance of [RewardedProvider], either [AdMobRewardedProvider] or [ApplovinRewardedProvider].
     */
    fun createProvider(configuration: Configuration): RewardedProvider<*>{
        val adsProviderKey = ConfigKeys.PH_ADS_PROVIDER
        val selectedProvider = run {
            // The value comes from the configuration, with the key's default used when nothing is
            // resolved.
            val currentValue = configuration.get(adsProviderKey) // APPLOVIN or ADMOB
            try {
                // Upper-casing makes the match case-insensitive, so "admob" maps to ADMOB.
                // uppercase() ignores the device locale.
                Configuration.AdsProvider.valueOf(currentValue.uppercase()) // map currentValue to AdsProvider
            } catch (e: IllegalArgumentException) {
                // [currentValue] is invalid => return key's default value
                Timber.e(
                    "Invalid remote value for for '${adsProviderKey.key}': " +
                            "$currentValue. Returning key's default value.")
                // An unknown value falls back to the key's default. If the default itself names no
                // constant, valueOf throws out of this method.
                Configuration.AdsProvider.valueOf(adsProviderKey.defaultValue.uppercase()) // map default value to AdsProvider
            }
        }
        // This when is exhaustive over the enum, so any new AdsProvider constant will not compile
        // until it is mapped here.
        return when (selectedProvider) {
            // Only the AdMob provider receives the configuration.
            Configuration.AdsProvider.ADMOB -> AdMobRewardedProvider(phScope, configuration, analytics)
            Configuration.AdsProvider.APPLOVIN -> ApplovinRewardedProvider(phScope, analytics)
        }
    }
}
