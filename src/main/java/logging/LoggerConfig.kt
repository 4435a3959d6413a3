package logging

/**
 * Whether every reported event is also written to the log.
 */
data class LoggerConfig(val isEnabled: Boolean)
