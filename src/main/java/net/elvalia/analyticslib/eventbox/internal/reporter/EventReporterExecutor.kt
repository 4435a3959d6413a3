/*
 * Turns the public reporter configurations into internal reporters and passes each event to all of
 * them. create maps each configuration by its destination: Firebase and Amplitude reporters get an
 * acceptance policy that combines a destination-specific validator with the configured setup and
 * event conditions, other destinations get a custom reporter, and a debugger reporter is then
 * added last. report delivers an event to each reporter in list order, one after another.
 */
package net.elvalia.analyticslib.eventbox.internal.reporter

import custom.CustomEventReporter
import java.util.concurrent.CopyOnWriteArrayList
import logging.Logger
import logging.LoggerConfig
import mapping.FirebaseEventMapper
import net.elvalia.analyticslib.eventbox.EnabledCheck
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventAcceptancePolicy
import net.elvalia.analyticslib.eventbox.EventReporter.Destination
import net.elvalia.analyticslib.eventbox.internal.reporter.amplitude.AmplitudeEventReporter
import net.elvalia.analyticslib.eventbox.internal.reporter.amplitude.AmplitudeEventReporterAcceptancePolicy
import net.elvalia.analyticslib.eventbox.internal.reporter.debugger.DebuggerAcceptancePolicy
import net.elvalia.analyticslib.eventbox.internal.reporter.debugger.DebuggerEventReporter
import net.elvalia.analyticslib.eventbox.internal.reporter.firebase.FirebaseEventReporter
import net.elvalia.analyticslib.eventbox.internal.reporter.firebase.FirebaseEventReporterAcceptancePolicy
import net.elvalia.analyticslib.eventbox.internal.tools.ToolsInstanceProvider
import net.elvalia.analyticslib.eventbox.internal.user.UserDataSource
import validation.AmplitudeEventValidator
import validation.FirebaseEventValidator

/**
 * The copy-on-write list gives each iteration in report a snapshot, so concurrent additions do not
 * disturb an ongoing delivery.
 */
internal class EventReporterExecutor(private val eventReporters: CopyOnWriteArrayList<EventReporter>) {
    companion object {
        fun create(
            toolsInstanceProvider: ToolsInstanceProvider,
            reporters: List<net.elvalia.analyticslib.eventbox.EventReporter>,
            userDataSource: UserDataSource,
            logger: Logger,
            loggerConfig: LoggerConfig
        ): EventReporterExecutor {
            val eventReporters = CopyOnWriteArrayList<EventReporter>()

            // The list order here is the delivery order. Each Firebase, Amplitude or other
            // destination adds one reporter, so two Firebase configurations and one other
            // configuration give three entries, and the debugger makes four.
            reporters.forEach { addedReporter ->
                when (addedReporter.destination) {
                    is Destination.FirebaseDestination -> {
                        eventReporters.add(
                            createFirebaseReporter(
                                toolsInstanceProvider,
                                addedReporter.setupConditions,
                                addedReporter.eventConditions,
                                logger
                            )
                        )
                    }

                    is Destination.AmplitudeDestination -> {
                        eventReporters.add(
                            createAmplitudeReporter(
                                toolsInstanceProvider,
                                addedReporter.setupConditions,
                                addedReporter.eventConditions,
                                logger
                            )
                        )
                    }

                    is Destination.OtherDestination -> eventReporters.add(
                        createCustomReporter(
                            addedReporter.destination as Destination.OtherDestination
                        )
                    )

                }
            }

            // The debugger reporter is added whatever the configuration, even when reporters is
            // empty. It receives each event after all configured reporters.
            eventReporters.add(createDebuggerReporter(userDataSource, logger, loggerConfig))

            return EventReporterExecutor(eventReporters)
        }

        /**
         * Builds a Firebase reporter whose policy checks events with a Firebase validator plus the
         * given setup and event conditions. It is paired with a FirebaseEventMapper.
         */
        fun createFirebaseReporter(
            toolsInstanceProvider: ToolsInstanceProvider,
            setupConditions: List<EnabledCheck>,
            eventConditions: List<EventAcceptancePolicy>,
            logger: Logger
        ) =
            FirebaseEventReporter(
                toolsInstanceProvider,
                FirebaseEventReporterAcceptancePolicy(FirebaseEventValidator(logger), setupConditions, eventConditions),
                FirebaseEventMapper()
            )

        /**
         * Builds the Amplitude reporter the same way as the Firebase case, but with an Amplitude
         * validator and no mapper.
         */
        fun createAmplitudeReporter(
            toolsInstanceProvider: ToolsInstanceProvider,
            setupConditions: List<EnabledCheck>,
            eventConditions: List<EventAcceptancePolicy>,
            logger: Logger
        ) =
            AmplitudeEventReporter(
                toolsInstanceProvider,
                AmplitudeEventReporterAcceptancePolicy(AmplitudeEventValidator(logger), setupConditions, eventConditions)
            )

        /**
         * The debugger's acceptance policy depends only on the logger configuration, not on any
         * setup or event conditions.
         */
        fun createDebuggerReporter(
            userDataSource: UserDataSource,
            logger: Logger,
            loggerConfig: LoggerConfig
        ) =
            DebuggerEventReporter(
                DebuggerAcceptancePolicy(
                    loggerConfig,
                ),
                userDataSource,
                logger
            )

        /**
         * Custom destinations receive no acceptance policy here; the destination object itself is
         * passed to the reporter.
         */
        fun createCustomReporter(otherDestination: Destination.OtherDestination) =
            CustomEventReporter(otherDestination)
    }

    /**
     * Calls each reporter in turn and suspends on each one before moving to the next. An exception
     * thrown by one reporter stops delivery to the reporters after it.
     */
    suspend fun report(event: Event) {
        eventReporters.forEach { eventReporter ->
            eventReporter.report(event)
        }
    }
}
