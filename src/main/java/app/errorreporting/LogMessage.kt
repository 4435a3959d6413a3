/*
 * Carries one log text to LogReporterListener.log; equal texts compare equal.
 */
package app.errorreporting

data class LogMessage(val message: String)
