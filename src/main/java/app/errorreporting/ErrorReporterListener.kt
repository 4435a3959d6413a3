/*
 * Receives the throwables that ErrorReporter forwards once it is set there.
 */
package app.errorreporting

interface ErrorReporterListener {
    fun onError(throwable: Throwable)
}
