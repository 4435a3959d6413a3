// Stand-in for the ad networks (AdMob, AppLovin) behind PremiumHelper's ad manager. No ad unit is
// configured here, so no ad is ever loaded or shown: every request is answered with
// AdError.EmptyAdUnitId and no reward is given.
package com.telriro.ads

import android.app.Activity
import android.content.Context

class AdManager {

    fun preloadAds(context: Context) {
    }

    fun showInterstitialAd(activity: Activity, requestCallback: AdRequestCallback? = null) {
        requestCallback?.onAdFailedToShow(AdError.EmptyAdUnitId)
    }

    fun loadRewardedAd(activity: Activity, requestCallback: AdRequestCallback) {
        requestCallback.onAdFailedToShow(AdError.EmptyAdUnitId)
    }

    fun showRewardedAd(activity: Activity, requestCallback: AdRequestCallback) {
        requestCallback.onAdFailedToShow(AdError.EmptyAdUnitId)
    }
}
