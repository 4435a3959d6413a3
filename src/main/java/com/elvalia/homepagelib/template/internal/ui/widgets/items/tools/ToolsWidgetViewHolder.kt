/*
 * Wraps a ToolsWidgetView for a RecyclerView, hands each ready widget state to it, and passes its
 * tool clicks to a listener fixed at construction; create builds the view from the parent's
 * context.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem

/** Internal view holder that wraps [ToolsWidgetView] for RecyclerView. */
internal class ToolsWidgetViewHolder(
    private val toolsWidgetView: ToolsWidgetView,
    private val itemClickListener: ((ToolsState.ToolEntry) -> Unit)?
) : RecyclerView.ViewHolder(toolsWidgetView) {

    init {
        // The listener is registered once here, and a null listener means clicks are ignored.
        toolsWidgetView.setItemClickListener {
            itemClickListener?.invoke(it)
        }
    }

    fun bind(widget: WidgetItem.ReadyWidgetState) {
        // The view chooses the scrollable or fixed layout again from the item count on every bind.
        toolsWidgetView.bindWidget(widget)
    }

    companion object {
        /** Creates a [ToolsWidgetViewHolder] wrapping a new [ToolsWidgetView]. */
        fun create(
            parent: ViewGroup,
            itemClickListener: ((ToolsState.ToolEntry) -> Unit)?
        ) = ToolsWidgetViewHolder(
            toolsWidgetView = ToolsWidgetView(parent.context),
            itemClickListener = itemClickListener
        )
    }
}
