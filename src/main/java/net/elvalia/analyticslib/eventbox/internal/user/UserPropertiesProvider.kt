/*
 * A source of user properties; implementations may suspend while building the map.
 */
package net.elvalia.analyticslib.eventbox.internal.user

interface UserPropertiesProvider {

    suspend fun provideProperties(): Map<String, Any?>
}
