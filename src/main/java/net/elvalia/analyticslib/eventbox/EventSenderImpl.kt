/*
 * Takes analytics events and user data and delivers them to the configured reporters once the
 * tools behind them are ready. Every public call starts a coroutine on one shared scope, so
 * callers never block. An event sent before the tools are initialized goes into an event queue;
 * once initialization reports true, the queue is replayed through send(). Events are passed
 * through the interceptor chain and then to the reporter executor. User ID and user property
 * changes from the user data source are forwarded to the tools as track and identify actions.
 */
package net.elvalia.analyticslib.eventbox

import android.content.Context
import logging.Logger
import logging.LoggerConfig
import eventqueue.EventQueue
import eventqueue.EventQueueState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import net.elvalia.analyticslib.eventbox.internal.interceptor.DefaultEventBoxInterceptor
import net.elvalia.analyticslib.eventbox.internal.interceptor.EventBoxInterceptor
import net.elvalia.analyticslib.eventbox.internal.interceptor.InterceptorExecutor
import net.elvalia.analyticslib.eventbox.internal.interceptor.plusInterceptor
import net.elvalia.analyticslib.eventbox.internal.reporter.EventReporterExecutor
import net.elvalia.analyticslib.eventbox.internal.session.SessionDataSource
import net.elvalia.analyticslib.eventbox.internal.tools.ToolAction
import net.elvalia.analyticslib.eventbox.internal.tools.ToolActionExecutor
import net.elvalia.analyticslib.eventbox.internal.tools.ToolsInstanceProvider
import net.elvalia.analyticslib.eventbox.internal.user.DefaultUserPropertiesProvider
import net.elvalia.analyticslib.eventbox.internal.user.UserDataSource
import net.elvalia.analyticslib.eventbox.internal.user.UserPropertiesProvider
import net.elvalia.analyticslib.eventbox.internal.user.UserPropertyProviderMerger
import net.elvalia.analyticslib.eventbox.internal.user.addUserPropertiesProvider

class EventSenderImpl(
    private val context: Context,
    val reporterList: List<EventReporter>,
    interceptors: List<EventBoxInterceptor>,
    userPropertiesProviders: List<UserPropertiesProvider>,
    loggerConfig: LoggerConfig,
    debugEnabled: Boolean
) : EventSender {
    /**
     * The SupervisorJob keeps one failing coroutine from cancelling the other launched ones, and
     * Dispatchers.IO keeps work off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val userDataSource = UserDataSource.create(context, scope)
    private val sessionDataSource = SessionDataSource(context, scope)
    private val initializer = ToolsInstanceProvider()

    private val logger = Logger()
    private val reporterExecutor =
        EventReporterExecutor.create(initializer, reporterList, userDataSource, logger, loggerConfig)
    /**
     * The caller's interceptors get a DefaultEventBoxInterceptor added, built on the session data
     * source, so every event that goes through interceptorExecutor passes through it.
     */
    private val interceptorExecutor =
        InterceptorExecutor(interceptors.plusInterceptor(DefaultEventBoxInterceptor(sessionDataSource)))
    private val toolActionExecutor = ToolActionExecutor.create(initializer, reporterList)

    /**
     * The caller's providers get a DefaultUserPropertiesProvider added, which reads the same
     * userDataSource that the identify observer watches.
     */
    private val userPropertyMerger =
        UserPropertyProviderMerger(userPropertiesProviders.addUserPropertiesProvider(DefaultUserPropertiesProvider(userDataSource)))

    private val eventQueue = EventQueue()

    private var ready: Boolean = false

    init {

        /**
         * Initialize tools.
         */
        scope.launch {
            initializer.initialize(context, reporterList)
        }

        /**
         * Check if tools are initialized.
         */
        scope.launch {
            // These observers start only after a true value arrives, so user ID, property and
            // queue forwarding never run against tools that are not initialized.
            initializer.initialized.collectLatest { isInitialized ->
                if (isInitialized) {
                    ready = true
                    observeUserID()
                    observeUserPropertiesData()
                    observeEventQueue()
                }
            }
        }

        /**
         * Set user properties
         */
        scope.launch {
            initializer.initialized.collectLatest { initialized ->
                if (initialized) {
                    // The merged map is written back into userDataSource on another coroutine; it
                    // does not go to the tools directly.
                    setUserProperties(userPropertyMerger.merge())
                }
            }
        }
    }

    override fun sendAppEditEvent() {
        scope.launch {
            // This goes through the same path as send().
            sendEventInternally(Event.Builder("app_edit").build())
        }
    }

    override fun send(eventRequest: Event) {
        scope.launch {
            sendEventInternally(eventRequest)
        }
    }

    /**
     * Asks Amplitude, the one tool that batches events, to upload what it holds now.
     */
    override fun flush() {
        scope.launch {
            val hasAmplitude = reporterList.any { it.destination is EventReporter.Destination.AmplitudeDestination }
            // first() suspends until initialized emits and then uses that single value, so a flush
            // made before initialization does nothing and is not retried.
            if (hasAmplitude && initializer.initialized.first()) {
                initializer.getAmplitudeTools().amplitude.flush()
            }
        }
    }

    private fun observeEventQueue() {
        scope.launch {
            eventQueue.observe().collectLatest {
                when (it) {
                    is EventQueueState.Events -> {
                        // Each queued event goes back through send(), which now finds the tools
                        // initialized and takes the interceptor and reporter path; the queue is
                        // cleared after all of them have been handed off.
                        it.events.forEach { event -> send(event) }
                        eventQueue.clear()
                    }

                    is EventQueueState.Empty -> {
                        //no-op
                    }
                }
            }
        }
    }

    private fun observeUserID() {
        scope.launch {
            // distinctUntilChanged stops a repeated emission of the same ID from issuing a second
            // TrackEvent.
            userDataSource.userID.distinctUntilChanged().collectLatest {
                toolActionExecutor.execute(ToolAction.TrackEvent(it))
            }
        }
    }

    private fun observeUserPropertiesData() {
        scope.launch {
            // There is no deduplication here, so every emission of the properties map issues an
            // IdentifyEvent.
            userDataSource.userProperties.collectLatest {
                toolActionExecutor.execute(ToolAction.IdentifyEvent(it))
            }
        }
    }

    private suspend fun sendEventInternally(event: Event) {
        // The check reads the current initialization value once. When it is false, the event is
        // queued unchanged and interceptors run only later, on replay.
        val initialized = initializer.initialized.first()
        if (!initialized) {
            eventQueue.add(event)
            return
        }
        val intercepted = interceptorExecutor.execute(event)
        reporterExecutor.report(intercepted)
    }

    /**
     * Only writes to userDataSource; the tools receive the values through the userProperties
     * observer at 146.
     */
    fun setUserProperties(userProperties: Map<String, Any?>) {
        scope.launch {
            userDataSource.setUserProperties(userProperties)
        }
    }
}
