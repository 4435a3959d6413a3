/*
 * Logs each accepted event together with the current user properties through the logger. The
 * filter runs first, so rejected events never read user data.
 */
package net.elvalia.analyticslib.eventbox.internal.reporter.debugger

import kotlinx.coroutines.flow.first
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.internal.reporter.EventReporter
import net.elvalia.analyticslib.eventbox.internal.reporter.ReporterFilter
import net.elvalia.analyticslib.eventbox.internal.user.UserData
import net.elvalia.analyticslib.eventbox.internal.user.UserDataSource
import logging.Logger

internal class DebuggerEventReporter(
    private val acceptancePolicy: ReporterFilter,
    private val userDataSource: UserDataSource,
    private val logger: Logger
) : EventReporter {

    override suspend fun report(event: Event) {
        if (acceptancePolicy.shouldReport(event).not()) return

        // Takes only the first value of the user properties flow, suspending until the source
        // emits one.
        val userProps = userDataSource.userProperties.first()
        logger.log { buildMessage(userProps, event) }
    }

    /**
     * Produces three lines, for example "Event Name: login" followed by the params and the user
     * properties in their string forms.
     */
    private fun buildMessage(userProps: UserData, event: Event) =
        "Event Name: ${event.name}\n" +
                "Event Properties: ${event.params}\n" +
                "User Properties: ${userProps.userProperties}"
}
