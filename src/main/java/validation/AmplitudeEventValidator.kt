package validation

import logging.Logger
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventAcceptancePolicy

/**
 * Drops events whose names start with "$", which Amplitude keeps for its own events
 * ($identify, $groupidentify).
 */
class AmplitudeEventValidator(private val logger: Logger) : EventAcceptancePolicy {

    override suspend fun accepts(event: Event): Boolean {
        if (event.name.startsWith("$")) {
            logger.log { "Amplitude event ${event.name} dropped: names starting with $ are reserved" }
            return false
        }
        return true
    }
}
