/*
 * Turns the event reporters into handlers for their analytics tools and passes each tool action to
 * all of them. The create factory maps each Amplitude or Firebase destination to a handler. Every
 * handler shares one ToolsInstanceProvider and gets an acceptance policy built from its own
 * reporter's setup conditions; other destinations add nothing. execute then hands every action to
 * the handlers in reporter order.
 */
package net.elvalia.analyticslib.eventbox.internal.tools

import net.elvalia.analyticslib.eventbox.EventReporter
import net.elvalia.analyticslib.eventbox.internal.tools.amplitude.AmplitudeToolAcceptancePolicy
import net.elvalia.analyticslib.eventbox.internal.tools.amplitude.AmplitudeToolActionHandler
import net.elvalia.analyticslib.eventbox.internal.tools.firebase.FirebaseToolAcceptancePolicy
import net.elvalia.analyticslib.eventbox.internal.tools.firebase.FirebaseToolActionHandler

internal class ToolActionExecutor(
    private val toolConfigUpdaters: List<ToolActionHandler>
) {
    companion object {
        /**
         * Two reporters with Amplitude destinations give two handlers, each with its own policy,
         * so one action can reach Amplitude twice; an empty reporter list gives an executor that
         * does nothing.
         */
        fun create(
            toolsInstanceProvider: ToolsInstanceProvider,
            reporters: List<EventReporter>
        ): ToolActionExecutor {
            val actionHandlers = mutableListOf<ToolActionHandler>()
            reporters.forEach { reporter ->
                when (reporter.destination) {
                    is EventReporter.Destination.AmplitudeDestination -> {
                        AmplitudeToolActionHandler(
                            toolsInstanceProvider = toolsInstanceProvider,
                            amplitudeToolAcceptancePolicy = AmplitudeToolAcceptancePolicy(reporter.setupConditions)
                        ).also {
                            actionHandlers.add(it)
                        }
                    }
                    is EventReporter.Destination.FirebaseDestination -> {
                        FirebaseToolActionHandler(
                            toolsInstanceProvider = toolsInstanceProvider,
                            firebaseToolAcceptancePolicy = FirebaseToolAcceptancePolicy(reporter.setupConditions)
                        ).also {
                            actionHandlers.add(it)
                        }
                    }
                    is EventReporter.Destination.OtherDestination -> Unit
                }
            }
            return ToolActionExecutor(toolConfigUpdaters = actionHandlers)
        }
    }

    /**
     * Handlers run one after another in the calling coroutine; an exception from one, such as an
     * uninitialized provider, stops every handler after it.
     */
    suspend fun execute(event: ToolAction) {
        toolConfigUpdaters.forEach {
            it.onAction(toolAction = event)
        }
    }
}
