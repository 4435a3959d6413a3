/*
 * Base Android application that sets up crash logging, configuration, analytics and image loading
 * when the process starts. Error listeners are registered first, so failures reported during the
 * later setup reach CrashLogger. Remote config, the event box and the history manager are set up
 * only when the paywall check passes, while image loading and startup setup run either way.
 * Subclasses supply appConfig, can add remote config defaults through getInitParams and can change
 * the event sender through configureEventBox. Background coroutines then copy the premium status
 * into AppVersionProvider.
 */
package com.elvalia.myapp

import android.app.Application
import imageloader.ImageLoader
import app.torroria.HistoryManager
import app.core.AppConfig
import app.core.AppVersionProvider
import app.core.PremiumHelperFacade
import app.errorreporting.ErrorReporter
import app.errorreporting.ErrorReporterListener
import app.errorreporting.LogMessage
import app.errorreporting.LogReporterListener
import app.weltevel.BackendHostConfig
import ads.AdHelper
import startup.StartupHelper
import com.elvalia.myapp.event.CommonEventParamsInterceptor
import com.elvalia.remoteconfiglib.FetchType
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.elvalia.remoteconfiglib.RemoteConfigOptions
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import net.elvalia.analyticslib.eventbox.EventBox
import net.elvalia.analyticslib.eventbox.EventReporter
import net.elvalia.analyticslib.eventbox.EventSender
import sticker.collection.StickerLibConfig
import crashlogging.CrashLogger

abstract class PhotoLibApplication : Application() {
    abstract val appConfig: AppConfig
    /**
     * SupervisorJob stops one failed collector from cancelling the other one, and nothing here
     * cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * These pairs are spread last into addValues, after the ad, sticker and backend defaults; the
     * empty default adds nothing.
     */
    open fun getInitParams(): Array<Pair<String, Any?>> = emptyArray()

    /**
     * Runs before the Firebase reporter and the common params interceptor are appended, so
     * subclass changes come first in the builder.
     */
    open fun configureEventBox(builder: EventSender.Builder) = builder

    override fun onCreate() {
        ErrorReporter.setErrorReporterListener(ExceptionLogger())
        ErrorReporter.setLogReporterListener(MessageLogger())

        // Image loading and startup setup below run whether or not this check passes.
        if (PremiumHelperFacade.canShowPaywall(this)) {
            AppVersionProvider.initialize(appConfig)
            // Exceptions from AppVersionProvider go through ErrorReporter to ExceptionLogger.
            AppVersionProvider.setExceptionHandler(this) { logException(it) }
            RemoteConfigManager.initialize(
                RemoteConfigOptions.Builder(this)
                    .addValues(
                        *AdHelper.getIntervalParams(this),
                        *StickerLibConfig.getPrimaryCategoryPairs(),
                        *BackendHostConfig.getDefaultConfig(),
                        *getInitParams()
                    )
                    .setErrorCallback { ignoreError(it) }
                    .build(FetchType.Default)
            )
            EventBox.install(
                configureEventBox(EventSender.Builder(this))
                    .addReporter(EventReporter(EventReporter.Destination.FirebaseDestination()))
                    .addInterceptor(CommonEventParamsInterceptor())
                    .build()
            )
            HistoryManager.initialize(this)
        }
        ImageLoader.initialize(this)
        StartupHelper.initialize(this)

        // Each premium value that is emitted is written to AppVersionProvider on the Default
        // dispatcher.
        scope.launch {
            PremiumHelper.P.a().C0().collect { premium ->
                AppVersionProvider.setPremium(applicationContext, premium)
            }
        }
        scope.launch {
            PremiumHelper.P.a().C0().collect { premium ->
                AppVersionProvider.setPremium(applicationContext, premium)
            }
        }
        super.onCreate()
    }

    companion object {
        private fun logException(e: Exception) {
            ErrorReporter.reportError(e)
        }

        private fun ignoreError(it: Throwable) {}
    }

    private class ExceptionLogger : ErrorReporterListener {
        override fun onError(throwable: Throwable) {
            // runCatching keeps a failure inside CrashLogger from being thrown back into the code
            // that reported the error.
            runCatching { CrashLogger.getInstance().recordException(throwable) }
        }
    }

    private class MessageLogger : LogReporterListener {
        override fun log(logMessage: LogMessage) {
            // Failures while logging are caught, as in ExceptionLogger.
            runCatching { CrashLogger.getInstance().log(logMessage.message) }
        }
    }
}
