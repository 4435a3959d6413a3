package startup

import android.app.Application
import android.content.Context
import android.os.Bundle

object StartupHelper {
    private const val PREFERENCES_NAME = "startup_helper"
    private const val KEY_START_COUNT = "start_count"

    /**
     * How many times the application has started, this start included; 1 on the first start.
     */
    var startCount = 0
        private set

    fun initialize(application: Application) {
        val preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        startCount = preferences.getInt(KEY_START_COUNT, 0) + 1
        preferences.edit().putInt(KEY_START_COUNT, startCount).apply()
    }

    /**
     * Runs block only on a fresh start of the screen, not when it is recreated from saved state.
     */
    fun onSavedState(savedInstanceState: Bundle?, block: () -> Unit) {
        if (savedInstanceState == null) {
            block()
        }
    }
}
