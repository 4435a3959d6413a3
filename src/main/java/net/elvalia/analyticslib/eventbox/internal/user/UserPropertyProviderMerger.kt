/*
 * Combines the maps from all providers into one map of user properties.
 */
package net.elvalia.analyticslib.eventbox.internal.user

internal class UserPropertyProviderMerger(private val userPropertiesProviders: List<UserPropertiesProvider>) {

    suspend fun merge(): Map<String, Any?> {
        val userProperties = mutableMapOf<String, Any?>()
        // Providers run in list order, and a later provider overwrites an earlier one's value for
        // the same key; an empty list gives an empty map.
        userPropertiesProviders.forEach { userPropertiesProvider ->
            userProperties.putAll(userPropertiesProvider.provideProperties())
        }
        return userProperties
    }
}
