/*
 * Checks each analytics event against Firebase naming and size limits. A name with a reserved
 * prefix is refused first, then an event with too many parameters. Each refusal is logged before
 * false is returned.
 */
package validation

import logging.Logger
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventAcceptancePolicy

/**
 * Drops events that Firebase Analytics would refuse: names with a reserved prefix and events with
 * more than 25 parameters.
 */
class FirebaseEventValidator(private val logger: Logger) : EventAcceptancePolicy {

    override suspend fun accepts(event: Event): Boolean {
        // The first matching prefix is named in the log line; "ga_session" reports ga_.
        val reservedPrefix = RESERVED_PREFIXES.firstOrNull { event.name.startsWith(it) }
        if (reservedPrefix != null) {
            logger.log { "Firebase event ${event.name} dropped: prefix $reservedPrefix is reserved" }
            return false
        }
        // Exactly 25 parameters passes, and 26 are dropped.
        if (event.params.size > MAX_PARAMS) {
            logger.log { "Firebase event ${event.name} dropped: more than $MAX_PARAMS parameters" }
            return false
        }
        return true
    }

    private companion object {
        val RESERVED_PREFIXES = listOf("firebase_", "google_", "ga_")
        const val MAX_PARAMS = 25
    }
}
