/*
 * Logs the start and end of interstitial and rewarded ad loads under one debug tag; it measures
 * nothing itself, so callers pass the elapsed milliseconds.
 */
package com.telriro.premiumhelper.performance

import timber.log.Timber

/**
 * Logs how long interstitial and rewarded ads take to load.
 */
class AdPerformanceTracker private constructor() {

    fun onStartInterstitialLoading() {
        Timber.tag(TAG).d("Interstitial loading started")
    }

    fun onEndInterstitialLoading(time: Long) {
        Timber.tag(TAG).d("Interstitial loaded in %d ms", time)
    }

    fun onStartRewardedLoading() {
        Timber.tag(TAG).d("Rewarded loading started")
    }

    fun onEndRewardedLoading(time: Long) {
        Timber.tag(TAG).d("Rewarded loaded in %d ms", time)
    }

    companion object {
        private const val TAG = "AdPerformanceTracker"
        /**
         * Created lazily on the first getInstance call; the private constructor keeps it the only
         * instance.
         */
        private val tracker by lazy { AdPerformanceTracker() }

        fun getInstance(): AdPerformanceTracker = tracker
    }
}
