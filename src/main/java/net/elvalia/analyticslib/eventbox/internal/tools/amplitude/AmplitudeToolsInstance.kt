/*
 * Builds one Amplitude client for an Amplitude destination when this object is constructed. The
 * client uses the destination's API key and the application context.
 */
package net.elvalia.analyticslib.eventbox.internal.tools.amplitude

import android.content.Context
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import net.elvalia.analyticslib.eventbox.EventReporter

internal class AmplitudeToolsInstance(
    applicationContext: Context,
    amplitudeDestination: EventReporter.Destination.AmplitudeDestination
) {
    val amplitude = Amplitude(
        Configuration(apiKey = amplitudeDestination.apiKey, context = applicationContext)
    )
}
