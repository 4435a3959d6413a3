package app.errorreporting

/**
 * Implemented by the app to receive every message passed to ErrorReporter.reportLog.
 */
interface LogReporterListener {
    fun log(logMessage: LogMessage)
}
