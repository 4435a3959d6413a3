/*
 * Makes one builder from the event, runs the interceptors over it in list order, then builds the
 * result. The values returned by intercept are ignored, so only changes made to the shared builder
 * take effect.
 */
package net.elvalia.analyticslib.eventbox.internal.interceptor

import net.elvalia.analyticslib.eventbox.Event

internal class InterceptorExecutor(
    private val interceptors: List<EventBoxInterceptor>
) {
    suspend fun execute(event: Event): Event {
        val eventBuilder = event.toBuilder()
        this.interceptors.forEach { eventBoxInterceptor ->
            eventBoxInterceptor.intercept(eventBuilder)
        }
        return eventBuilder.build()
    }
}
