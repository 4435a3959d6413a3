/*
 * Supplies a single user property holding the user ID currently stored in the user data source.
 */
package net.elvalia.analyticslib.eventbox.internal.user

import kotlinx.coroutines.flow.first

internal class DefaultUserPropertiesProvider(private val userDataSource: UserDataSource) :
    UserPropertiesProvider {
    override suspend fun provideProperties(): Map<String, Any?> {
        // first() suspends until the flow emits, then reads only that one value.
        val userId = userDataSource.userID.first()
        return mapOf("mUserId" to userId)
    }
}
