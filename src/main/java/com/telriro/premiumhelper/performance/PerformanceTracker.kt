package com.telriro.premiumhelper.performance

import android.os.SystemClock
import timber.log.Timber

/**
 * Measures how long the paywall takes to load its offers and logs it with the screen name.
 */
class PerformanceTracker private constructor() {

    private var screenName: String? = null
    private var offersLoadingStart = 0L

    fun setScreenName(name: String) {
        screenName = name
    }

    fun onStartLoadingOffers() {
        offersLoadingStart = SystemClock.elapsedRealtime()
    }

    fun onEndLoadingOffers() {
        val time = SystemClock.elapsedRealtime() - offersLoadingStart
        Timber.tag(TAG).d("Offers of %s loaded in %d ms", screenName, time)
    }

    companion object {
        private const val TAG = "PerformanceTracker"
        private val tracker by lazy { PerformanceTracker() }

        fun getInstance(): PerformanceTracker = tracker
    }
}
