package net.elvalia.analyticslib.eventbox.internal.reporter

import net.elvalia.analyticslib.eventbox.Event

/**
 * Client sends the events using [EventSender], events are delivered to added [EventReporter]s.
 */
public interface EventReporter {

    /**
     * Report [Event] depending on certain conditions.
     */
    public suspend fun report(event: Event)
}
