package net.elvalia.analyticslib.eventbox

/**
 * Checks if given [EventReporter] is enabled or not
 */
interface EnabledCheck {

    /**
     * Returns true if given [EventReporter] is enabled, false if not.
     */
    suspend fun isEnabled(): Boolean
}
