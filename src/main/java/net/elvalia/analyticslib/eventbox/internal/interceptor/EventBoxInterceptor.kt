/*
 * Contract for a suspend step that modifies an event builder and returns it.
 */
package net.elvalia.analyticslib.eventbox.internal.interceptor

import net.elvalia.analyticslib.eventbox.Event

interface EventBoxInterceptor {
    suspend fun intercept(builder: Event.Builder): Event.Builder
}
