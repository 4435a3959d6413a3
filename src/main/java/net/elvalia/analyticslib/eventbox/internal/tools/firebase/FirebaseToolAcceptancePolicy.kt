/*
 * Decides whether the Firebase tool may act, by requiring every configured check to report
 * enabled.
 */
package net.elvalia.analyticslib.eventbox.internal.tools.firebase

import net.elvalia.analyticslib.eventbox.EnabledCheck

internal class FirebaseToolAcceptancePolicy(
    private val conditions: List<EnabledCheck>
) {

    suspend fun accept(): Boolean {
        // Stops at the first disabled check; an empty list accepts.
        conditions.forEach {
            if (!it.isEnabled()) return false
        }

        return true
    }
}
