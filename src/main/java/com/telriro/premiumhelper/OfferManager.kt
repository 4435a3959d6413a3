package com.telriro.premiumhelper

import android.text.format.DateUtils
import com.telriro.premiumhelper.configuration.Configuration

/**
 * The one-time (trial/discount) offer: on when the configuration enables it, and only within a
 * day of the first launch.
 */
class OfferManager(
    private val configuration: Configuration,
    private val preferences: Preferences,
) {

    val isTrialEnabled: Boolean
        get() = configuration.get(ConfigKeys.ONETIME_OFFER) &&
                System.currentTimeMillis() < preferences.firstLaunchDate + DateUtils.DAY_IN_MILLIS

    fun onCountDownStarted() {
        preferences.setCountDownStarted()
    }
}
