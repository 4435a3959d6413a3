/*
 * Sets up the Firebase app for the given context and exposes the matching FirebaseAnalytics
 * instance, which is fetched once when the holder is built.
 */
package net.elvalia.analyticslib.eventbox.internal.tools.firebase

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import net.elvalia.analyticslib.eventbox.EventReporter

internal class FirebaseAnalyticsHolder(
    context: Context,
    private val firebaseDestination: EventReporter.Destination.FirebaseDestination
) {

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so the app is
        // set up before the analytics property below requests its instance.
        FirebaseApp.initializeApp(context)
    }

    val analytics = FirebaseAnalytics
        .getInstance(context.applicationContext)
}
