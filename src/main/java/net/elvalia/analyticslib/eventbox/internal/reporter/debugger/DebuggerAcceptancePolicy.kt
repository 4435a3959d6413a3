/*
 * Accepts or rejects every event purely by the logger config's enabled flag; the event itself is
 * never inspected.
 */
package net.elvalia.analyticslib.eventbox.internal.reporter.debugger

import logging.LoggerConfig
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.internal.reporter.ReporterFilter

internal class DebuggerAcceptancePolicy(
    private val loggerConfig: LoggerConfig
) : ReporterFilter {

    override suspend fun shouldReport(event: Event): Boolean {
        return loggerConfig.isEnabled
    }
}
