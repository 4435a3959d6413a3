package logging

import android.util.Log

/**
 * Writes the analytics library's messages to the Android log. The message is built only when
 * logged.
 */
class Logger {

    fun log(message: () -> String) {
        Log.d(TAG, message())
    }

    private companion object {
        const val TAG = "EventBox"
    }
}
