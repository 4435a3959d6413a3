package net.elvalia.analyticslib.eventbox

import android.content.Context
import logging.LoggerConfig
import net.elvalia.analyticslib.eventbox.internal.interceptor.EventBoxInterceptor
import net.elvalia.analyticslib.eventbox.internal.user.UserPropertiesProvider

interface EventSender {

    /**
     * Report given event to added reporters
     *
     * @param event to be sent to reporters
     */
    fun send(event: Event)

    fun sendAppEditEvent()

    fun flush()

    class Builder(context: Context) {

        // Keeps only the application context so neither builder nor sender holds a passed-in
        // Activity.
        private val context: Context = context.applicationContext
        private val reporters = ArrayList<EventReporter>()
        private val interceptors = ArrayList<EventBoxInterceptor>()
        private val userDataSources = ArrayList<UserPropertiesProvider>()

        // Logging and debug mode start disabled.
        private var loggerConfig = LoggerConfig(false)
        private var debugEnabled = false

        /**
         * Adds reporter to list of reporters to send given events
         *
         * @param reporter to be added
         */
        fun addReporter(reporter: EventReporter) = apply {
            // Reporters keep insertion order and duplicates are not filtered out.
            reporters.add(reporter)
        }

        /**
         * Adds interceptor to list of interceptors applied to given events
         *
         * @param interceptor to be added
         */
        fun addInterceptor(interceptor: EventBoxInterceptor) = apply {
            // Interceptors keep insertion order, which is the order they later run in.
            interceptors.add(interceptor)
        }

        // Each call builds a new sender from the builder's current state.
        fun build(): EventSender = EventSenderImpl(
            context = context,
            loggerConfig = loggerConfig,
            reporterList = reporters,
            interceptors = interceptors,
            userPropertiesProviders = userDataSources,
            debugEnabled = debugEnabled
        )
    }
}
