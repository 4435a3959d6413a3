/*
 * Keeps a one-way flag in private shared preferences: it reads false until markOnboardShown or
 * saveOnboardFlag writes true, and nothing here resets it.
 */
package onboarding

import android.content.Context

class OnboardPrefs(private val context: Context) {

    private val prefs = context.getSharedPreferences("double_exposure_onboard", Context.MODE_PRIVATE)

    fun isOnboardShown(): Boolean {
        return readOnboardFlag()
    }

    fun markOnboardShown() {
        saveOnboardFlag()
    }

    fun readOnboardFlag(): Boolean {
        return prefs.getBoolean(KEY_DOUBLE_EXPOSURE_ONBOARD, false)
    }

    fun saveOnboardFlag() {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putBoolean(KEY_DOUBLE_EXPOSURE_ONBOARD, true).apply()
    }

    companion object {
        const val KEY_DOUBLE_EXPOSURE_ONBOARD = "KEY_DOUBLE_EXPOSURE_ONBOARD"
    }
}
