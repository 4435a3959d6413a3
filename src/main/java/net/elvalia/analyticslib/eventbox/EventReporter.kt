package net.elvalia.analyticslib.eventbox

/**
 * A [destination] that events are reported to. Every [setupConditions] check must be enabled and
 * every [eventConditions] policy must accept an event for it to be reported there.
 */
class EventReporter(
    val destination: Destination,
    val setupConditions: List<EnabledCheck> = emptyList(),
    val eventConditions: List<EventAcceptancePolicy> = emptyList()
) {

    sealed class Destination {

        class FirebaseDestination : Destination()

        class AmplitudeDestination(val apiKey: String) : Destination()

        /**
         * Hands the events to the app's own [reporter].
         */
        class OtherDestination(
            val reporter: net.elvalia.analyticslib.eventbox.internal.reporter.EventReporter
        ) : Destination()
    }
}
