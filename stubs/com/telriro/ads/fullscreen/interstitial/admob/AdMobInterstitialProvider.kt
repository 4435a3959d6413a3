// Stand-in for the AdMob interstitial ad network provider of the telriro ad SDK (the network's SDK is not
// part of this build): it never has an ad, so every load ends without one and the manager tells
// the caller that no ad is loaded.
package com.telriro.ads.fullscreen.interstitial.admob

import android.app.Activity
import com.telriro.ads.AdError
import com.telriro.ads.AdRequestCallback
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.configuration.Configuration
import interstitial.InterstitialProvider
import kotlinx.coroutines.CoroutineScope

class AdMobInterstitialProvider(
    phScope: CoroutineScope,
    private val configuration: Configuration,
    private val analytics: Analytics
) : InterstitialProvider<Unit>(phScope) {

    override suspend fun load(activity: Activity, adUnitId: String): Unit? = null

    override fun show(activity: Activity, ad: Unit, callback: AdRequestCallback) {
        callback.onAdFailedToShow(AdError.NotLoaded)
    }
}
