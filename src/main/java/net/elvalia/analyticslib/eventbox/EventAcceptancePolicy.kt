package net.elvalia.analyticslib.eventbox

/**
 * Every event sent via [EventReporter] is filtered by this.
 */
interface EventAcceptancePolicy {

    /**
     * Returns true if [event] is accepted, false otherwise
     *
     * @param event to be checked if it is acceptable
     *
     * @return true if event is acceptable, false otherwise
     */
    suspend fun accepts(event: Event): Boolean
}
