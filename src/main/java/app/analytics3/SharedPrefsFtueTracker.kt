/*
 * Records events as boolean flags in private SharedPreferences, keyed by event name.
 */
package app.analytics3

import android.content.Context

class SharedPrefsFtueTracker(context: Context) : FtueEventTracker {

	private val prefs = context.getSharedPreferences("ftue_analytics", Context.MODE_PRIVATE)

	override fun recordEvent(eventName: String) {
		// apply() writes asynchronously; recording the same name again leaves the flag true.
		prefs.edit().putBoolean(eventName, true).apply()
	}

	override fun hasEvent(eventName: String): Boolean {
		// Names never recorded default to false.
		return prefs.getBoolean(eventName, false)
	}
}
