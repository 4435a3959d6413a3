package net.elvalia.analyticslib.eventbox

import android.content.Context
import appinfo.AppInfo
import logging.Logger
import logging.LoggerConfig
import sync.DataProvider
import sync.EventPublisher
import sync.SyncManager
import environment.Config
import environment.EnvironmentProvider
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
    appInfo: AppInfo?,
    userConfig: EventBoxConfig?,
    sessionConfig: SessionConfig?,
    syncConfig: SyncConfig?,
    debugEnabled: Boolean,
    environmentConfig: EnvironmentConfig
) : EventSender {
    /**
     * The SupervisorJob keeps one failing coroutine from cancelling the observers and the other
     * sends in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The user data source feeds the reporters, the environment, user ID tracking and the default
     * user properties provider.
     */
    private val userDataSource = UserDataSource.create(context, scope, userConfig)
    private val sessionDataSource = SessionDataSource(context, scope, sessionConfig)
    private val initializer = ToolsInstanceProvider()

    private val logger = Logger(appInfo)
    private val reporterExecutor =
        EventReporterExecutor.create(initializer, reporterList, userDataSource, logger, loggerConfig)
    private val interceptorExecutor =
        InterceptorExecutor(interceptors.plusInterceptor(DefaultEventBoxInterceptor(sessionDataSource)))
    private val toolActionExecutor = ToolActionExecutor.create(initializer, reporterList)

    private val userPropertyMerger =
        UserPropertyProviderMerger(userPropertiesProviders.addUserPropertiesProvider(DefaultUserPropertiesProvider(userDataSource)))

    private val config = Config(appInfo)
    private val environmentProvider = EnvironmentProvider(
        context = context,
        appInfo = appInfo,
        environmentConfig = environmentConfig,
        userDataSource = userDataSource,
        config = config,
        debugEnabled = debugEnabled
    )

    private val eventQueue = EventQueue()

    private val dataProvider = DataProvider(logger)
    private val syncManager = SyncManager(dataProvider, syncConfig)

    private val eventPublisher = EventPublisher(logger)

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
            // Each true value launches the three observers on the outer scope rather than inside
            // this collector, so they keep running after later emissions.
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
                    // The merge includes the default provider backed by userDataSource, so the
                    // stored properties are written back through setUserProperties.
                    setUserProperties(userPropertyMerger.merge())
                }
            }
        }
    }

    override fun sendAppEditEvent() {
        scope.launch {
            // This goes through the same path as send(), except that it skips the publisher.
            sendEventInternally(Event.Builder("app_edit").build())
        }
    }

    override fun send(eventRequest: Event) {
        scope.launch {
            eventPublisher.publish(eventRequest)
            sendEventInternally(eventRequest)
        }
    }

    private fun observeEventQueue() {
        scope.launch {
            eventQueue.observe().collectLatest {
                when (it) {
                    is EventQueueState.Events -> {
                        // Queued events go back through send(), so each one is checked against
                        // initialization again and passes through the interceptors and reporters.
                        it.events.forEach { event -> send(event) }
                        // send() only launches coroutines, so the queue is cleared before the
                        // drained events are actually reported.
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
            // A tool action is triggered only when the user ID actually changes, not when the same
            // value is emitted again.
            userDataSource.userID.distinctUntilChanged().collectLatest {
                toolActionExecutor.execute(ToolAction.TrackEvent(it))
            }
        }
    }

    private fun observeUserPropertiesData() {
        scope.launch {
            userDataSource.userProperties.collectLatest {
                toolActionExecutor.execute(ToolAction.IdentifyEvent(it))
            }
        }
    }

    /**
     * Events sent before the tools finish initializing are queued rather than dropped. first()
     * reads only the current value, so this check does not wait for initialization.
     */
    private suspend fun sendEventInternally(event: Event) {
        val initialized = initializer.initialized.first()
        if (!initialized) {
            eventQueue.add(event)
            return
        }
        val intercepted = interceptorExecutor.execute(event)
        reporterExecutor.report(intercepted)
    }

    fun setUserProperties(userProperties: Map<String, Any>) {
        scope.launch {
            userDataSource.setUserProperties(userProperties)
        }
    }
}
