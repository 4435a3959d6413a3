package common

import android.content.Context

/**
 * The blur screen's own settings, such as whether a first save has happened.
 */
object PreferenceStore {

    private const val PREFERENCES_NAME = "auto_blur_preferences"

    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
