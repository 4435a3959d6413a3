/*
 * Decides whether an event goes to Amplitude by running three groups of checks in order and
 * stopping at the first failure: the core checker on the event, then setup checks, then per-event
 * policies. An event passes only if every check passes, and empty lists add no restriction.
 */
package net.elvalia.analyticslib.eventbox.internal.reporter.amplitude

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventAcceptancePolicy
import net.elvalia.analyticslib.eventbox.EnabledCheck
import net.elvalia.analyticslib.eventbox.internal.reporter.ReporterFilter

internal class AmplitudeEventReporterAcceptancePolicy(
    private val amplitudeChecker: EventAcceptancePolicy,
    private val setupConditions: List<EnabledCheck>,
    private val eventConditions: List<EventAcceptancePolicy>
) : ReporterFilter {

    override suspend fun shouldReport(event: Event): Boolean {
        // Amplitude'ye ait çekirdek kontrol (AmplitudeChecker üzerinden)
        if (amplitudeChecker.accepts(event).not()) {
            return false
        }

        // Setup aşamasında eklenen genel koşullar
        for (condition in setupConditions) {
            // Setup checks never see the event, so one disabled check blocks every event.
            if (condition.isEnabled().not())
                return false
        }


        // Event aşamasında eklenen özel koşullar
        for (condition in eventConditions) {
            if (condition.accepts(event).not()) {
                return false
            }
        }

        return true
    }
}
