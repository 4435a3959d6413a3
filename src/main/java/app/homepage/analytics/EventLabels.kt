package app.homepage.analytics

import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState

/**
 * Labels the home page events use for the kind of an item.
 */
internal object EventLabels {

    fun toolsType(item: ToolsState.ToolEntry): String = when (item) {
        is ToolsState.ToolEntry.IconItem -> "icon"
    }
}
