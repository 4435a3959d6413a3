/*
 * Adds the session count and session id as properties to each event it intercepts. The count is
 * the first value emitted by the session data source's flow, so intercept suspends until that flow
 * emits and fails if the flow completes without emitting.
 */
package net.elvalia.analyticslib.eventbox.internal.interceptor

import kotlinx.coroutines.flow.first
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.internal.session.SessionDataSource
import net.elvalia.analyticslib.eventbox.internal.session.SessionId

internal class DefaultEventBoxInterceptor(
    private val sessionDataSource: SessionDataSource
) : EventBoxInterceptor {
    override suspend fun intercept(builder: Event.Builder): Event.Builder = builder.apply {
        addProperty("mySessionCnt" to sessionDataSource.getSessionCount().first())
        addProperty("mySessionId" to SessionId.getSessionId())
    }
}
