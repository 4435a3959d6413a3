/*
 * Returns a new list with the interceptor appended at the end and leaves the receiver unchanged.
 */
package net.elvalia.analyticslib.eventbox.internal.interceptor

internal fun List<EventBoxInterceptor>.plusInterceptor(eventBoxInterceptor: EventBoxInterceptor): List<EventBoxInterceptor> {
    val newInterceptors = this.toMutableList()
    newInterceptors.add(eventBoxInterceptor)
    return newInterceptors
}
