package com.telriro.ads.fullscreen

import android.app.Activity
import android.app.Application
import com.telriro.ads.AdError
import com.telriro.ads.AdRequestCallback
import com.telriro.ads.AdType
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The common part of the interstitial and rewarded managers: the ad unit ids, the loading times,
 * one ad on screen at a time and a new load after each shown ad.
 */
abstract class FullscreenAdManager(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val configuration: Configuration,
    private val preferences: Preferences,
    private val analytics: Analytics
) {

    /** The ad units of the app, read from the configuration on each call. */
    inner class AdUnitIds {
        fun interstitial(): String = configuration.get(ConfigKeys.PH_INTERSTITIAL_AD_UNIT)
        fun rewarded(): String = configuration.get(ConfigKeys.PH_REWARDED_AD_UNIT)
    }

    private var loadingStartTime = 0L
    private var isShowing = false
    private var lastActivity: WeakReference<Activity>? = null

    abstract fun logTag(): String

    abstract fun adType(): AdType

    protected abstract suspend fun loadAd(activity: Activity)

    fun configuration(): Configuration = configuration

    fun preferences(): Preferences = preferences

    fun analytics(): Analytics = analytics

    fun adUnitIds(): AdUnitIds = AdUnitIds()

    fun loadingStartTime(): Long = loadingStartTime

    /** Starts loading an ad for [activity]; later pre-caches reuse it. */
    fun preload(activity: Activity) {
        lastActivity = WeakReference(activity)
        phScope.launch { loadAd(activity) }
    }

    open fun preCacheAd(delay: Long) {
        val activity = lastActivity?.get() ?: return
        phScope.launch {
            delay(delay)
            loadAd(activity)
        }
    }

    /** False, and the callback told why, while another ad is on screen. */
    open fun canShowAd(requestCallback: AdRequestCallback): Boolean {
        if (isShowing) {
            requestCallback.onAdFailedToShow(AdError.AlreadyShowing)
            return false
        }
        return true
    }

    open fun onLoadingStarted() {
        loadingStartTime = System.currentTimeMillis()
    }

    open fun onLoadingFinished(success: Boolean) {
        if (success) onAdLoaded()
    }

    open fun onAdLoaded() {
        Timber.d("%s ad loaded", logTag())
    }

    open fun onConfigurationUpdated() {
        Timber.d("%s configuration updated", logTag())
    }

    open fun handleAdShowed() {
        isShowing = true
    }

    open fun handleAdImpression() {
    }

    open fun handleAdClicked() {
    }

    open fun handleAdDismissed() {
        isShowing = false
        preCacheAd(0L)
    }

    open fun handleAdFailedToShow(activity: Activity, error: AdError) {
        isShowing = false
        lastActivity = WeakReference(activity)
        error.log(logTag(), adType())
    }
}
