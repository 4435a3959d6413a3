/*
 * Sends an "hpt_item_clicked" event for a tools entry. It carries the category "tools", the
 * EventLabels tools type, the deeplink's getLastSegment result and every query parameter parsed
 * from it, in the same shape as the other item-click senders.
 */
package app.homepage.analytics

import app.deeplink5.DeepLinkParser
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox

internal object ToolsEvents {
    fun sendItemClicked(item: ToolsState.ToolEntry) {
        EventBox.send(
            Event.Builder("hpt_item_clicked")
                .add("hpt_category_type" to "tools")
                .add("hpt_tools_type" to EventLabels.toolsType(item))
                .add("hpt_deeplink" to DeepLinkParser.getLastSegment(item.deeplink))
                .addAll(DeepLinkParser.parseQueryParameters(item.deeplink))
                .build()
        )
    }
}
