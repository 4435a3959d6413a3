package com.telriro.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import app.rewarded.RewardedAdManager
import app.rewarded.RewardedCallback
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import interstitial.InterstitialAdManager
import kotlinx.coroutines.CoroutineScope

/**
 * PremiumHelper's ads: interstitials through [interstitialManager], rewarded ads through
 * [rewardedManager]. Premium users get no ad; the ad networks behind the managers are stand-ins
 * here, so every request ends without an ad and the caller's callback is told so.
 */
class AdManager(
    phScope: CoroutineScope,
    application: Application,
    configuration: Configuration,
    preferences: Preferences,
    analytics: Analytics,
    private val isPremium: () -> Boolean
) {

    val interstitialManager =
        InterstitialAdManager(phScope, application, configuration, preferences, analytics)

    internal val rewardedManager =
        RewardedAdManager(phScope, application, configuration, preferences, analytics)

    fun preloadAds(context: Context) {
        if (isPremium() || context !is Activity) return
        interstitialManager.preload(context)
        rewardedManager.preload(context)
    }

    fun showInterstitialAd(activity: Activity, requestCallback: AdRequestCallback = AdRequestCallback()) {
        if (isPremium()) {
            requestCallback.onAdFailedToShow(AdError.AdTypeForbidden)
            return
        }
        interstitialManager.showAd(activity, requestCallback)
    }

    fun loadRewardedAd(activity: Activity, requestCallback: AdRequestCallback) {
        if (rewardedManager.adUnitId.isBlank()) {
            requestCallback.onAdFailedToShow(AdError.EmptyAdUnitId)
            return
        }
        rewardedManager.preload(activity)
    }

    fun showRewardedAd(activity: Activity, requestCallback: RewardedCallback) {
        rewardedManager.showAd(activity, requestCallback)
    }

    /**
     * Whether a native ad has loaded to fill an ad place. No native-ad network stands behind this
     * stand-in, so none ever loads.
     */
    fun hasNativeAd(): Boolean = false
}
