/*
 * Sends one fixed event name for each of an interstitial's loading, impression and showing. Each
 * goes through Analytics.logEvent with no parameters.
 */
package com.telriro.blytics

import com.telriro.premiumhelper.Analytics

/** Interstitial ad events sent through PremiumHelper's analytics. */
object InterstitialEvents {

    fun onLoaded(analytics: Analytics) {
        analytics.logEvent("interstitial_loaded")
    }

    fun onImpression(analytics: Analytics) {
        analytics.logEvent("interstitial_impression")
    }

    fun onShowed(analytics: Analytics) {
        analytics.logEvent("interstitial_showed")
    }
}
