package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools

import mediaload.MediaSource
import mediaload.TextSource

/**
 * Colours, sizes and drawables are resource ids.
 */
internal data class ToolsState(val items: List<ToolEntry>) {

    data class Badge(val text: Int, val textColor: Int, val backgroundRes: Int)

    sealed class ToolEntry {
        abstract val widgetId: Int
        abstract val deeplink: String
        abstract val isVisible: Boolean

        /**
         * source is the tool's icon, preview the icon from iconUrl shown over it once loaded.
         */
        data class IconItem(
            override val widgetId: Int,
            override val deeplink: String,
            val badge: Badge?,
            override val isVisible: Boolean,
            val source: MediaSource,
            val preview: MediaSource,
            val iconTint: Int,
            val backgroundColor: Int,
            val title: TextSource,
            val titleColor: Int,
            val titleSizeRes: Int
        ) : ToolEntry()
    }
}
