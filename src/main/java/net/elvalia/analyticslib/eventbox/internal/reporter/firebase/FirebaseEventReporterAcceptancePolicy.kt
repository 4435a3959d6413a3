/*
 * Decides whether an event goes to Firebase: the request checker must accept it, every setup check
 * must be enabled, and every event condition must accept it.
 */
package net.elvalia.analyticslib.eventbox.internal.reporter.firebase

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventAcceptancePolicy
import net.elvalia.analyticslib.eventbox.EnabledCheck
import net.elvalia.analyticslib.eventbox.internal.reporter.ReporterFilter

/**
 * Checks whether an event will be reported or not into firebase event logger.
 */
internal class FirebaseEventReporterAcceptancePolicy(
  private val requestChecker: EventAcceptancePolicy,
  private val setupConditions: List<EnabledCheck>,
  private val eventConditions: List<EventAcceptancePolicy>
) : ReporterFilter {

  override suspend fun shouldReport(event: Event): Boolean {

    if (!requestChecker.accepts(event)) return false

    // Checks stop at the first failure, so later conditions are skipped, and empty lists pass.
    if (setupConditions.any { !it.isEnabled() }) return false

    return eventConditions.all { it.accepts(event) }
  }
}
