package crashlogging

import android.content.Context
import android.util.Log
import java.io.File

/**
 * The app's local crash log. Recorded exceptions and messages go to logcat and, once initialize
 * has named the app's files folder, are appended to crash_log.txt there.
 */
class CrashLogger private constructor() {

    private var logFile: File? = null

    fun initialize(context: Context) {
        logFile = File(context.filesDir, LOG_FILE_NAME)
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "Recorded exception", throwable)
        append(Log.getStackTraceString(throwable))
    }

    fun log(message: String) {
        Log.i(TAG, message)
        append(message)
    }

    /**
     * A file past MAX_LOG_SIZE is started over, so the log cannot fill the device.
     */
    @Synchronized
    private fun append(text: String) {
        val file = logFile ?: return
        if (file.length() > MAX_LOG_SIZE) {
            file.delete()
        }
        file.appendText("${System.currentTimeMillis()} $text\n")
    }

    companion object {
        private const val TAG = "CrashLogger"
        private const val LOG_FILE_NAME = "crash_log.txt"
        private const val MAX_LOG_SIZE = 1024 * 1024L

        private val instance = CrashLogger()

        fun getInstance() = instance
    }
}
