package net.elvalia.analyticslib.eventbox

/**
 * Application-wide entry to the [EventSender] installed at start-up. Events sent before
 * [install] (or when it never runs) are dropped.
 */
object EventBox {

    @Volatile
    private var eventSender: EventSender? = null

    val instance: EventBox
        get() = this

    fun install(eventSender: EventSender) {
        this.eventSender = eventSender
    }

    fun send(event: Event) {
        eventSender?.send(event)
    }

    fun send(eventId: String, vararg params: Pair<String, Any?>) {
        val builder = Event.Builder(eventId)
        params.forEach { builder.addParam(it) }
        send(builder.build())
    }

    fun sendAppEditEvent() {
        eventSender?.sendAppEditEvent()
    }

    fun flush() {
        eventSender?.flush()
    }

    // The callers' other names for send.
    fun sendEvent(event: Event) = send(event)
    fun sendEvent(eventId: String, vararg params: Pair<String, Any?>) = send(eventId, *params)
    fun log(event: Event) = send(event)
    fun log(eventId: String, vararg params: Pair<String, Any?>) = send(eventId, *params)
    fun post(event: Event) = send(event)
    fun track(eventId: String, vararg params: Pair<String, Any?>) = send(eventId, *params)
}
