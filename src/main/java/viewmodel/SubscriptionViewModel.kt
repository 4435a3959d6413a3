package viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

/**
 * State of the subscription screen that outlives it: whether its onboarding has been shown.
 */
class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {

    private val preferences =
        application.getSharedPreferences("subscription_preferences", Context.MODE_PRIVATE)

    fun isOnBoardingShown(): Boolean = preferences.getBoolean(KEY_ON_BOARDING_SHOWN, false)

    fun setOnBoardingShown() {
        preferences.edit().putBoolean(KEY_ON_BOARDING_SHOWN, true).apply()
    }

    companion object {
        private const val KEY_ON_BOARDING_SHOWN = "key_on_boarding_shown"
    }
}
