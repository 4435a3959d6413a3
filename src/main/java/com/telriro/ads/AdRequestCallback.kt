package com.telriro.ads

/**
 * Receives the events of one ad request; every event does nothing unless overridden.
 * [ignoreCapping] lets an interstitial show before its capping time has passed.
 */
open class AdRequestCallback(
    val requiresForegroundToShow: Boolean = false,
    val ignoreCapping: Boolean = false
) {

    open fun onAdShowed() {
    }

    open fun onAdImpression() {
    }

    open fun onAdClicked() {
    }

    open fun onAdDismissed() {
    }

    open fun onAdFailedToShow(error: AdError) {
    }
}
