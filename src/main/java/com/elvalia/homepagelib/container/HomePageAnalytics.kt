/*
 * Reports a home_viewed analytics event through EventBox, carrying the page variant's numeric
 * value as its type parameter.
 */
package com.elvalia.homepagelib.container

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

internal object HomePageAnalytics {
    fun sendHomeViewedEvent(eventValue: Int) {
        EventBox.sendEvent(
            Event.Builder("home_viewed")
                .addParam("type" to eventValue)
                .build()
        )
    }
}
