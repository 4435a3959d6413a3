package com.telriro.blytics

import com.telriro.premiumhelper.Analytics

/** Paywall events sent through PremiumHelper's analytics. */
object PaywallEvents {

    fun onOffersLoaded(analytics: Analytics) {
        analytics.logEvent("paywall_offers_loaded")
    }
}
