/*
 * Makes a random UUID string with its four dashes removed, leaving 32 hex characters.
 */
package net.elvalia.analyticslib.eventbox.internal.user

import java.util.UUID

internal class UserIdGenerator {
    fun generateUserId() = UUID.randomUUID().toString().replace("-", "")
}
