/*
 * Records in private shared preferences whether each onboarding type is finished, with one boolean
 * key per type. Reads default to false, so an unseen type counts as not onboarded; setting writes
 * true with apply, which updates memory at once and saves in the background. No method clears a
 * flag.
 */
package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import com.elvalia.portraitlib.util.onboarding.OnBoardType

class PortraitOnboardingStore(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "portrait",
        Context.MODE_PRIVATE
    )

    /**
     * This when has no else branch, so a new OnBoardType value needs a case here and in
     * setOnboarded.
     */
    fun isOnboarded(onBoardType: OnBoardType) = when (onBoardType) {
        OnBoardType.PORTRAIT_OVERLAY -> isOverlayOnboarded()
        OnBoardType.PORTRAIT_BACKGROUND -> isBackgroundOnboarded()
    }

    fun setOnboarded(onBoardType: OnBoardType) = when (onBoardType) {
        OnBoardType.PORTRAIT_OVERLAY -> setOverlayOnboarded()
        OnBoardType.PORTRAIT_BACKGROUND -> setBackgroundOnboarded()
    }

    private fun isOverlayOnboarded() = prefs.getBoolean(KEY_PORTRAIT_OVERLAY_ONBOARD, false)

    private fun setOverlayOnboarded() {
        prefs.edit().putBoolean(KEY_PORTRAIT_OVERLAY_ONBOARD, true).apply()
    }

    private fun isBackgroundOnboarded(): Boolean {
        return prefs.getBoolean(KEY_PORTRAIT_BACKGROUND_ONBOARDED, false)
    }

    private fun setBackgroundOnboarded() {
        return prefs.edit().putBoolean(KEY_PORTRAIT_BACKGROUND_ONBOARDED, true).apply()
    }

    companion object {
        private const val KEY_PORTRAIT_OVERLAY_ONBOARD = "KEY_PORTRAIT_OVERLAY_ONBOARD"
        private const val KEY_PORTRAIT_BACKGROUND_ONBOARDED = "KEY_PORTRAIT_BACKGROUND_ONBOARDED"
    }
}
