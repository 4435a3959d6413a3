/*
 * Sends events to Amplitude after a filter check: rejected events return early, before any logging
 * or client lookup. The Amplitude client is fetched from the tools provider on each report rather
 * than held by this class.
 */
package net.elvalia.analyticslib.eventbox.internal.reporter.amplitude

import android.util.Log
import com.amplitude.core.Amplitude
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.internal.reporter.EventReporter
import net.elvalia.analyticslib.eventbox.internal.reporter.ReporterFilter
import net.elvalia.analyticslib.eventbox.internal.tools.ToolsInstanceProvider

private const val TAG = "AmplitudeEventReporter"

internal class AmplitudeEventReporter(
    private val toolsInstanceProvider: ToolsInstanceProvider,
    private val acceptancePolicy: ReporterFilter
) : EventReporter {

    override suspend fun report(event: Event) {
        if (acceptancePolicy.shouldReport(event).not()) return
        if (event.name.isEmpty()) Log.e(TAG, "Event name is not set! Set your event name. Request: $event")
        // An empty name is logged above and then tracked as "unknown" instead of dropped, so an
        // event named "" still reaches Amplitude with its params.
        val eventName = if (event.name.isEmpty()) "unknown" else event.name
        val client: Amplitude = toolsInstanceProvider.getAmplitudeTools().amplitude
        client.track(eventName, event.params)
    }
}
