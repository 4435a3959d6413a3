package net.elvalia.analyticslib.eventbox.internal.interceptor

/**
 * Returns a new list with the interceptor appended; the receiver is unchanged.
 */
internal operator fun List<EventBoxInterceptor>.plus(eventBoxInterceptor: EventBoxInterceptor): List<EventBoxInterceptor> {
    val newInterceptors = this.toMutableList()
    newInterceptors.add(eventBoxInterceptor)
    return newInterceptors
}
