/*
 * Sends top-bar events. The badge event has no parameters, while both icon events attach the
 * icon's whole deeplink under the plain key "deeplink" instead of a parsed segment.
 */
package app.homepage.analytics

import com.elvalia.homepagelib.template.internal.ui.topbar.TopBarState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

object TopBarEvents {
    fun sendBadgeClicked(badge: TopBarState.Badge) {
        EventBox.send(Event.Builder("hpt_topbar_badge_clicked").build())
    }

    fun sendIconClicked(icon: TopBarState.Icon) {
        EventBox.send(Event.Builder("hpt_topbar_icon_clicked").add("deeplink" to icon.deeplink).build())
    }

    fun sendSecondaryIconClicked(icon: TopBarState.Icon) {
        EventBox.send(Event.Builder("hpt_topbar_secondary_icon_clicked").add("deeplink" to icon.deeplink).build())
    }
}
