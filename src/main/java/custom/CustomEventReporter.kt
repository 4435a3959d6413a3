package custom

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventReporter.Destination
import net.elvalia.analyticslib.eventbox.internal.reporter.EventReporter

/**
 * Reports events to the app's own reporter held by an [Destination.OtherDestination].
 */
internal class CustomEventReporter(
    private val otherDestination: Destination.OtherDestination
) : EventReporter {

    override suspend fun report(event: Event) {
        otherDestination.reporter.report(event)
    }
}
