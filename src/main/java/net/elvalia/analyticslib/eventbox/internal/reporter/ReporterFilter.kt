/*
 * Contract for a suspend check that decides whether a given event should be reported.
 */
package net.elvalia.analyticslib.eventbox.internal.reporter

import net.elvalia.analyticslib.eventbox.Event

public interface ReporterFilter {

    public suspend fun shouldReport(event: Event): Boolean
}
