/*
 * Holds the Amplitude and Firebase client wrappers that handlers fetch on demand. initialize
 * builds at most one wrapper per tool from the reporters' destinations and then sets the
 * initialized flow to true. The getters throw until the matching wrapper exists, so initialize
 * must run before any handler acts.
 */
package net.elvalia.analyticslib.eventbox.internal.tools

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.elvalia.analyticslib.eventbox.EventReporter
import net.elvalia.analyticslib.eventbox.internal.tools.amplitude.AmplitudeToolsInstance
import net.elvalia.analyticslib.eventbox.internal.tools.firebase.FirebaseAnalyticsHolder

/**
 * The class for holding the initialized tool instances.
 *
 * It's the main class for any type of tool, if we initialized any tool here, so
 * it must be reachable in the whole handler classes.
 */
internal class ToolsInstanceProvider {

    /**
     * Both stay null when no reporter targets that tool, even after initialization.
     */
    private var firebaseTools: FirebaseAnalyticsHolder? = null
    private var amplitudeTools: AmplitudeToolsInstance? = null

    private val initializedState = MutableStateFlow(false)
    /**
     * Read-only view, so only initialize can change the value.
     */
    val initialized: StateFlow<Boolean> = initializedState

    /**
     * Throws IllegalStateException with this message if initialize has not run or no Amplitude
     * destination was passed to it.
     */
    fun getAmplitudeTools(): AmplitudeToolsInstance {
        return checkNotNull(amplitudeTools) {
            "Amplitude API is null. Did you forget to initialize Tools? Call Tools.initialize()"
        }
    }

    fun getFirebaseTools(): FirebaseAnalyticsHolder {
        return checkNotNull(firebaseTools) {
            "FirebaseAnalytics is null. Did you forget to initialize Tools?"
        }
    }

    suspend fun initialize(applicationContext: Context, reporters: List<EventReporter>) {
        reporters.forEach { reporter ->
            when (reporter.destination) {
                is EventReporter.Destination.AmplitudeDestination -> {
                    // Only the first Amplitude destination is used; later ones, and repeated
                    // initialize calls, keep the existing instance.
                    if (amplitudeTools == null) {
                        amplitudeTools = AmplitudeToolsInstance(
                            applicationContext = applicationContext,
                            amplitudeDestination = reporter.destination,
                        )
                    }
                }
                is EventReporter.Destination.FirebaseDestination -> {
                    if (firebaseTools == null) {
                        firebaseTools = FirebaseAnalyticsHolder(
                            context = applicationContext,
                            firebaseDestination = reporter.destination,
                        )
                    }
                }
                is EventReporter.Destination.OtherDestination -> Unit
            }
        }
        // Set even when no tool was created, for example when every reporter has an
        // OtherDestination.
        initializedState.value = true
    }
}
