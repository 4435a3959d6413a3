package net.elvalia.analyticslib.eventbox.internal.user

/**
 * The stored user properties; null when none were ever stored.
 */
data class UserData(val userProperties: Map<String, Any?>?)
