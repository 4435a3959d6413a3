/*
 * Keeps one persisted flag in the private "image_poster_onboard" preferences saying whether image
 * poster onboarding was shown; it reads false until a save stores true.
 */
package imageposter

import android.content.Context
import android.content.SharedPreferences

class ImagePosterOnboarding(val context: Context) {

    private val preferences =
        context.getSharedPreferences("image_poster_onboard", Context.MODE_PRIVATE)

    val isShown: Boolean
        get() {
            return preferences.getBoolean(KEY_IMAGE_POSTER_ONBOARD, false)
        }

    fun hasSeenOnboarding(): Boolean {
        return isShown
    }

    fun markOnboardingSeen() {
        saveShownFlag()
    }

    fun saveShownFlag() {
        // apply writes to disk asynchronously, but later reads in this process already see true.
        preferences.edit().putBoolean(KEY_IMAGE_POSTER_ONBOARD, true).apply()
    }

    companion object {
        private const val KEY_IMAGE_POSTER_ONBOARD = "KEY_IMAGE_POSTER_ONBOARD"
    }
}
