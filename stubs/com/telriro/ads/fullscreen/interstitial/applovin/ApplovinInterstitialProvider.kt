// Stand-in for the AppLovin interstitial ad network provider of the telriro ad SDK (the network's SDK is not
// part of this build): it never has an ad, so every load ends without one and the manager tells
// the caller that no ad is loaded.
package com.telriro.ads.fullscreen.interstitial.applovin

import android.app.Activity
import com.telriro.ads.AdError
import com.telriro.ads.AdRequestCallback
import com.telriro.premiumhelper.Analytics
import interstitial.InterstitialProvider
import kotlinx.coroutines.CoroutineScope

class ApplovinInterstitialProvider(
    phScope: CoroutineScope,
    private val analytics: Analytics
) : InterstitialProvider<Unit>(phScope) {

    override suspend fun load(activity: Activity, adUnitId: String): Unit? = null

    override fun show(activity: Activity, ad: Unit, callback: AdRequestCallback) {
        callback.onAdFailedToShow(AdError.NotLoaded)
    }
}
