/*
 * Applies tool actions to the Amplitude client when the acceptance policy passes, asking the
 * policy again for each action. Track actions pass their event value to setUserId. Identify
 * actions become an Identify that unsets and sets user properties. Both fetch the client from
 * ToolsInstanceProvider at call time.
 */
package net.elvalia.analyticslib.eventbox.internal.tools.amplitude

import com.amplitude.core.events.Identify
import net.elvalia.analyticslib.eventbox.internal.tools.ToolAction
import net.elvalia.analyticslib.eventbox.internal.tools.ToolActionHandler
import net.elvalia.analyticslib.eventbox.internal.tools.ToolsInstanceProvider

internal class AmplitudeToolActionHandler(
    private val toolsInstanceProvider: ToolsInstanceProvider,
    private val amplitudeToolAcceptancePolicy: AmplitudeToolAcceptancePolicy
) : ToolActionHandler {

    override suspend fun onAction(toolAction: ToolAction) {
        when {
            // When the policy rejects, the action is dropped without any error.
            amplitudeToolAcceptancePolicy.accept() -> {
                when (toolAction) {
                    is ToolAction.TrackEvent -> {
                        trackEvent(toolAction)
                    }
                    is ToolAction.IdentifyEvent -> {
                        identify(toolAction)
                    }
                }
            }
            else -> Unit
        }
    }

    fun trackEvent(toolAction: ToolAction.TrackEvent) {
        toolsInstanceProvider.getAmplitudeTools().amplitude.setUserId(toolAction.event)
    }

    fun identify(toolAction: ToolAction.IdentifyEvent) {
        val identify: Identify = Identify()
        val identifyProperties = toolAction.properties

        // Properties with a null value are unset, the others are set.
        identifyProperties.userProperties
            ?.filter { (_, value) -> value == null }
            ?.forEach { (key) -> identify.unset(key) }
        // value?.let only narrows the type, since nulls were filtered out; for example {plan=pro,
        // age=null} unsets age and sets plan.
        identifyProperties.userProperties
            ?.filter { (_, value) -> value != null }
            ?.forEach { (key, value) ->
                value?.let { identify.set(key, it) }
            }

        // Throws IllegalStateException if no Amplitude instance was initialized; a null or empty
        // property map still calls identify with an empty Identify.
        toolsInstanceProvider.getAmplitudeTools().amplitude.identify(identify)
    }
}
