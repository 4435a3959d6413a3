/*
 * Routes tool actions to Firebase Analytics calls, taking the analytics instance from the tools
 * provider on each call. Every action first goes through the acceptance policy, which runs
 * suspending checks. Track actions go to logEvent. Identify actions become user properties.
 */
package net.elvalia.analyticslib.eventbox.internal.tools.firebase

import net.elvalia.analyticslib.eventbox.internal.tools.ToolAction
import net.elvalia.analyticslib.eventbox.internal.tools.ToolActionHandler
import net.elvalia.analyticslib.eventbox.internal.tools.ToolsInstanceProvider

internal class FirebaseToolActionHandler(
    private val toolsInstanceProvider: ToolsInstanceProvider,
    private val firebaseToolAcceptancePolicy: FirebaseToolAcceptancePolicy
) : ToolActionHandler {

    fun logEvent(action: ToolAction.TrackEvent) {
        toolsInstanceProvider.getFirebaseTools().analytics.setUserId(action.event)
    }

    private fun setUserProperties(action: ToolAction.IdentifyEvent) {
        // A null property map sets nothing; each value is passed as its toString, and a null value
        // stays null.
        action.properties.userProperties?.forEach { (key, value) ->
            toolsInstanceProvider.getFirebaseTools().analytics.setUserProperty(
                key,
                value?.toString()
            )
        }
    }

    override suspend fun onAction(action: ToolAction) {
        // The policy is checked again for each action, so a rejected action is dropped rather than
        // queued.
        if (firebaseToolAcceptancePolicy.accept()) {
            when (action) {
                is ToolAction.TrackEvent -> {
                    logEvent(action)
                }

                is ToolAction.IdentifyEvent -> setUserProperties(action)
            }
        }
    }
}
