package eventqueue

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import net.elvalia.analyticslib.eventbox.Event

/**
 * Holds the events sent before the tools are ready, in the order they were sent.
 */
class EventQueue {

    private val events = MutableStateFlow<List<Event>>(emptyList())

    @Synchronized
    fun add(event: Event) {
        events.value = events.value + event
    }

    @Synchronized
    fun clear() {
        events.value = emptyList()
    }

    fun observe(): Flow<EventQueueState> = events.map {
        if (it.isEmpty()) EventQueueState.Empty else EventQueueState.Events(it)
    }
}
