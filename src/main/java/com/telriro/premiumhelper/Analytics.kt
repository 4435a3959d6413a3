package com.telriro.premiumhelper

import android.app.Application
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber

/**
 * Sends PremiumHelper's events to Firebase Analytics once Firebase is set up; until then they are
 * only logged.
 */
class Analytics(private val application: Application) {

    fun logEvent(name: String, params: Bundle = Bundle()) {
        Timber.tag("PremiumHelper").d("Event %s %s", name, params)
        if (FirebaseApp.getApps(application).isNotEmpty()) {
            FirebaseAnalytics.getInstance(application).logEvent(name, params)
        }
    }
}
