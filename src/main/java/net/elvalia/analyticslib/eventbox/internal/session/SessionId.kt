/*
 * Gives a 12-hex-character random ID, fixed once for the process.
 */
package net.elvalia.analyticslib.eventbox.internal.session

import java.util.UUID

object SessionId {
    private val sessionId = UUID.randomUUID().toString().replace("-", "").take(12)

    fun getSessionId(): String = sessionId
}
