package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.adapter

/**
 * Scrollable: one horizontally scrolling row. Fixed: count columns across the screen width less
 * padding on each side.
 */
internal sealed class ToolsAdapterMode {

    class Scrollable : ToolsAdapterMode()

    data class Fixed(val count: Int, val padding: Int) : ToolsAdapterMode()
}
