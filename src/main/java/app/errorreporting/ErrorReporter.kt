/*
 * Forwards reported throwables and log messages to one error listener and one log listener set by
 * the application. Until the matching setter is called, each report writes an error line to the
 * Android log and is otherwise dropped.
 */
package app.errorreporting

import android.util.Log

object ErrorReporter {

    /**
     * Returns the object itself, so calls through instance reach the same listeners.
     */
    val instance: ErrorReporter
        get() = this

    private var logReporterListener: LogReporterListener? = null

    private var errorReporterListener: ErrorReporterListener? = null

    fun reportLog(logMessage: LogMessage) {
        if (logReporterListener == null) {
            Log.e(
                "LyrebirdErrorReporter",
                "Did you forgot to call LyrebirdErrorReporter.setLogReporterListener() in your application?"
            )
        }

        logReporterListener?.log(logMessage)
    }

    fun reportError(throwable: Throwable) {
        if (errorReporterListener == null) {
            Log.e(
                "LyrebirdErrorReporter",
                "Did you forgot to call LyrebirdErrorReporter.setErrorReporterListener() in your application?"
            )
        }

        errorReporterListener?.onError(throwable)
    }

    fun report(throwable: Throwable) = reportError(throwable)

    /**
     * A later call replaces the earlier listener; only one is held at a time.
     */
    fun setErrorReporterListener(errorReporter: ErrorReporterListener) {
        this.errorReporterListener = errorReporter
    }

    fun setLogReporterListener(logReporter: LogReporterListener) {
        this.logReporterListener = logReporter
    }
}
