/*
 * Fixes one mode for each of five ad formats as read-only values on a singleton, so the setting
 * cannot change while the app runs.
 */
package adconfig

import com.elvalia.adlib.model.AdAppOpenMode
import com.elvalia.adlib.model.AdBannerMode
import com.elvalia.adlib.model.AdInterstitialMode
import com.elvalia.adlib.model.AdNativeMode
import com.elvalia.adlib.model.AdRewardedInterstitialMode

object AdModes {
    val appOpenMode: AdAppOpenMode = AdAppOpenMode.NORMAL
    val interstitialMode: AdInterstitialMode = AdInterstitialMode.ON
    val nativeMode: AdNativeMode = AdNativeMode.ON
    val bannerMode: AdBannerMode = AdBannerMode.ON
    val rewardedInterstitialMode: AdRewardedInterstitialMode = AdRewardedInterstitialMode.NORMAL
}
