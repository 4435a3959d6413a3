// Stand-in for the AdMob rewarded ad network provider of the telriro ad SDK (the network's SDK is not
// part of this build): it never has an ad, so every load ends without one and the manager tells
// the caller that no ad is loaded.
package com.telriro.ads.fullscreen.rewarded.admob

import android.app.Activity
import app.rewarded.RewardedCallback
import app.rewarded.RewardedProvider
import com.telriro.ads.AdError
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope

class AdMobRewardedProvider(
    phScope: CoroutineScope,
    private val configuration: Configuration,
    private val analytics: Analytics
) : RewardedProvider<Unit>(phScope) {

    override suspend fun load(activity: Activity, adUnitId: String): Unit? = null

    override fun show(activity: Activity, ad: Unit, callback: RewardedCallback) {
        callback.onAdFailedToShow(AdError.NotLoaded)
    }
}
