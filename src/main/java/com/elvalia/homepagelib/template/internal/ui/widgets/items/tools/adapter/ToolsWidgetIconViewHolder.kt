package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState

/**
 * ViewHolder responsible for binding and managing
 * icon-only tool item views inside the tools RecyclerView.
 *
 * It handles:
 * - Binding tools state to the [ToolsWidgetIconView]
 * - Forwarding click events to the adapter
 * - Applying adapter mode (scrollable or fixed grid)
 *
 * @property view Underlying view used to render an icon-only tools item.
 * @property itemClickListener Listener triggered when an IconItem is clicked.
 * @property toolsAdapterMode Adapter mode (scrollable or fixed grid).
 */
internal class ToolsWidgetIconViewHolder(
    private val view: ToolsWidgetIconView,
    private val itemClickListener: ((ToolsState.ToolEntry) -> Unit)?,
    var toolsAdapterMode: ToolsAdapterMode
) : RecyclerView.ViewHolder(view) {

    init {
        // The view reports clicks as IconItem, and this widens them to ToolEntry for the adapter's
        // listener. If that listener is null, clicks have no effect.
        view.setItemClickListener {
            itemClickListener?.invoke(it)
        }
    }

    /**
     * Binds the provided tools state to the view.
     *
     * @param item Tools state to display
     */
    fun bind(
        item: ToolsState.ToolEntry.IconItem
    ) {
        // Uses the mode the adapter set last. The view recomputes its width and its square
        // background from this mode on every bind.
        view.bind(
            item = item,
            toolsAdapterMode = toolsAdapterMode
        )
    }

    /**
     * Each call builds a new ToolsWidgetIconView from the parent's context. The view is not added
     * to parent here; the RecyclerView attaches it.
     */
    companion object {

        /**
         * Creates a new ToolsWidgetIconViewHolder instance.
         *
         * @param parent Parent ViewGroup where the view will be attached to
         * @param itemClickListener Click listener callback
         * @param toolsAdapterMode Adapter mode (scrollable or fixed grid)
         */
        fun create(
            parent: ViewGroup,
            itemClickListener: ((ToolsState.ToolEntry) -> Unit)?,
            toolsAdapterMode: ToolsAdapterMode
        ) = ToolsWidgetIconViewHolder(
            view = ToolsWidgetIconView(parent.context),
            itemClickListener = itemClickListener,
            toolsAdapterMode = toolsAdapterMode
        )
    }
}
