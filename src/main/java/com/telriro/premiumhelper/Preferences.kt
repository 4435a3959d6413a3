/*
 * Keeps PremiumHelper's flags and timestamps in one private SharedPreferences file, read on each
 * access rather than cached. The boolean flags only ever go from false to true here, and nothing
 * in this class clears them.
 */
package com.telriro.premiumhelper

import android.content.Context

/**
 * PremiumHelper's stored state: the first launch time and whether onboarding was completed.
 */
class Preferences(context: Context) {

    private val prefs = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE)

    /** Set once, on the first start of the app. */
    val firstLaunchDate: Long
        get() = prefs.getLong(KEY_FIRST_LAUNCH_DATE, 0L).takeIf { it > 0L }
            ?: System.currentTimeMillis().also { prefs.edit().putLong(KEY_FIRST_LAUNCH_DATE, it).apply() }

    fun isOnboardingComplete(): Boolean = prefs.getBoolean(KEY_ONBOARDING_COMPLETE, false)

    /**
     * apply() updates the in-memory values at once and writes them to disk in the background.
     */
    fun setOnboardingComplete() {
        prefs.edit().putBoolean(KEY_ONBOARDING_COMPLETE, true).apply()
    }

    fun isCountDownStarted(): Boolean = prefs.getBoolean(KEY_COUNTDOWN_STARTED, false)

    fun setCountDownStarted() {
        prefs.edit().putBoolean(KEY_COUNTDOWN_STARTED, true).apply()
    }

    /**
     * Gives raw access to any other long in the same file, so callers' keys share one namespace
     * with the fixed keys below.
     */
    fun getLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    private companion object {
        const val KEY_FIRST_LAUNCH_DATE = "first_launch_date"
        const val KEY_ONBOARDING_COMPLETE = "is_onboarding_complete"
        const val KEY_COUNTDOWN_STARTED = "one_time_offer_countdown_started"
    }
}
