package com.telriro.ads.fullscreen

import android.app.Activity
import com.telriro.ads.AdError
import com.telriro.ads.AdRequestCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Loads one full-screen ad of an ad network and shows it. [load] gives null when the network has
 * no ad; [show] shows a loaded ad and reports its events to the callback.
 */
abstract class FullscreenAdProvider<AdType, Callback : AdRequestCallback>(
    private val phScope: CoroutineScope
) {

    private var ad: AdType? = null
    private var loadingJob: Job? = null

    abstract fun logTag(): String

    protected abstract suspend fun load(activity: Activity, adUnitId: String): AdType?

    protected abstract fun show(activity: Activity, ad: AdType, callback: Callback)

    fun isLoaded(): Boolean = ad != null

    fun loadAd(activity: Activity, adUnitId: String, manager: FullscreenAdManager) {
        if (ad != null || loadingJob?.isActive == true) return
        manager.onLoadingStarted()
        loadingJob = phScope.launch {
            ad = load(activity, adUnitId)
            Timber.d("%s loaded=%s", logTag(), ad != null)
            manager.onLoadingFinished(ad != null)
        }
    }

    /** Waits up to [timeOut] ms for the load in progress; the loaded ad or null. */
    suspend fun awaitAdLoad(timeOut: Long): AdType? {
        withTimeoutOrNull(timeOut) { loadingJob?.join() }
        return ad
    }

    /** Shows the loaded ad once; without one the callback is told [AdError.NotLoaded]. */
    fun showAd(activity: Activity, adUnitId: String, manager: FullscreenAdManager, callback: Callback) {
        val loaded = ad
        if (loaded == null) {
            callback.onAdFailedToShow(AdError.NotLoaded)
            loadAd(activity, adUnitId, manager)
            return
        }
        ad = null
        show(activity, loaded, callback)
    }
}
