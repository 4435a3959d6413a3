/*
 * Accepts only when every EnabledCheck reports enabled, checking in order and stopping at the
 * first false; an empty list accepts.
 */
package net.elvalia.analyticslib.eventbox.internal.tools.amplitude

import net.elvalia.analyticslib.eventbox.EnabledCheck

internal class AmplitudeToolAcceptancePolicy(
    private val conditions: List<EnabledCheck>
) {
    suspend fun accept(): Boolean {
        for (condition in conditions) {
            if (!condition.isEnabled()) {
                return false
            }
        }
        return true
    }
}
