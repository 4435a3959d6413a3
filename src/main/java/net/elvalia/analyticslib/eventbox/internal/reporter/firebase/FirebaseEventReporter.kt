/*
 * Maps each event into a Firebase request, asks the acceptance policy whether to send it, then
 * logs it through the Firebase Analytics instance from the tools provider, with params converted
 * to a Bundle.
 */
package net.elvalia.analyticslib.eventbox.internal.reporter.firebase

import android.util.Log
import extensions.toBundle
import mapping.FirebaseEventMapper
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.internal.reporter.EventReporter
import net.elvalia.analyticslib.eventbox.internal.reporter.ReporterFilter
import net.elvalia.analyticslib.eventbox.internal.tools.ToolsInstanceProvider

private const val TAG = "FirebaseEventReporter"

/**
 * Manages logging events into firebase analytics.
 */
internal class FirebaseEventReporter(
  private val toolsInstanceProvider: ToolsInstanceProvider,
  private val acceptancePolicy: ReporterFilter,
  private val firebaseEventRequestMapper: FirebaseEventMapper,
) : EventReporter {

  override suspend fun report(event: Event) {

    val request: Event = firebaseEventRequestMapper(event)

    // The filter sees the mapped request, not the original event.
    if (!acceptancePolicy.shouldReport(request)) return

    // An empty name is only logged as an error, and the event is still sent below under "unknown".
    if (request.name.isEmpty()) {
      Log.e(TAG, "Event name is not set! Set your event name. Request: $request")
    }

    toolsInstanceProvider.getFirebaseTools().analytics.logEvent(
      request.name.ifEmpty { "unknown" },
      request.params.toBundle()
    )
  }
}
