/*
 * Sends a parameterless "hpt_features_title_clicked" event through EventBox each time a title
 * click is reported.
 */
package app.homepage.analytics

import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.TitleState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

internal object TitleEvents {
    fun sendTitleClicked(title: TitleState) {
        EventBox.send(Event.Builder("hpt_features_title_clicked").build())
    }
}
