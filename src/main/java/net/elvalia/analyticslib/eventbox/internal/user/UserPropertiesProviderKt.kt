/*
 * Appends a provider to a copy of the list, so the receiver list is left unchanged.
 */
package net.elvalia.analyticslib.eventbox.internal.user

fun List<UserPropertiesProvider>.addUserPropertiesProvider(
    userPropertiesProvider: UserPropertiesProvider
): List<UserPropertiesProvider> {
    val mutableList = this.toMutableList()
    mutableList.add(userPropertiesProvider)
    return mutableList
}
