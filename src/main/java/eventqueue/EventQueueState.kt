package eventqueue

import net.elvalia.analyticslib.eventbox.Event

sealed class EventQueueState {

    object Empty : EventQueueState()

    data class Events(val events: List<Event>) : EventQueueState()
}
