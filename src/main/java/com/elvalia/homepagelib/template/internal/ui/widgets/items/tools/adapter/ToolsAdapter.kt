package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState

/**
 * Adapter responsible for rendering tool items.
 */
internal class ToolsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<ToolsState.ToolEntry>()
    /**
     * This is the default until the first submitItems call. Holders take the current mode on
     * every bind.
     */
    private var adapterMode: ToolsAdapterMode = ToolsAdapterMode.Scrollable()
    private var onItemClick: ((ToolsState.ToolEntry) -> Unit)? = null

    companion object {
        // View type constant used for both view creation and binding
        private const val VIEW_TYPE_ICON_ONLY = 1
    }

    /**
     * Registers a callback to handle click events for tools entries.
     */
    fun setOnItemClick(listener: ((ToolsState.ToolEntry) -> Unit)?) {
        onItemClick = listener
    }

    /**
     * Submits a new list of tools items to be displayed by the adapter.
     *
     * Uses [DiffUtil] to calculate minimal updates between
     * the previous list and the new one.
     *
     * @param itemList New tools items to display
     * @param toolsAdapterMode Indicates the adapter display mode (fixed or scrollable).
     */
    fun submitItems(
        itemList: List<ToolsState.ToolEntry>,
        toolsAdapterMode: ToolsAdapterMode
    ) {
        val diffCallback = ToolsDiffCallback(
            oldList = items,
            newList = itemList
        )

        // The diff is computed against the list still held in items, so it must run before that
        // list is replaced.
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // Update adapter mode; holders the diff keeps are rebound below when it changes.
        val isModeChanged = adapterMode != toolsAdapterMode
        adapterMode = toolsAdapterMode

        // Update adapter items
        diffResult.dispatchUpdatesTo(this)
        // The diff callback holds this same list object. Clearing it here is only done after
        // calculateDiff has produced its result.
        items.clear()
        items.addAll(itemList)
        if (isModeChanged) notifyItemRangeChanged(0, items.size)
    }

    override fun getItemCount() = items.size

    /**
     * Determines the view type for a given position.
     *
     * View type value is critical because it will be used
     * by onCreateViewHolder function to create the view holder that represents the item.
     *
     * Note that it is very important to catch cases like "when" here,
     * so that we don't miss any updates later.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is ToolsState.ToolEntry.IconItem -> VIEW_TYPE_ICON_ONLY
    }

    /**
     * Creates a new ViewHolder for the given view type.
     *
     * @param parent Parent view group
     * @param viewType Type of the view (icon-only)
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = when (viewType) {
        // The current adapterMode is handed to the holder at creation; each bind hands on the
        // mode current then.
        VIEW_TYPE_ICON_ONLY -> ToolsWidgetIconViewHolder.create(
            parent = parent,
            itemClickListener = onItemClick,
            toolsAdapterMode = adapterMode
        )

        else -> error("Can not handle this view type $viewType")
    }

    /**
     * Binds data to the ViewHolder at the given position.
     *
     * Note that it is very important to catch cases like "when" here,
     * so that we don't miss any updates later.
     *
     * @param holder ViewHolder to bind
     * @param position Item position in the adapter list
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {

            is ToolsWidgetIconViewHolder -> {
                // The cast holds because getItemViewType returns VIEW_TYPE_ICON_ONLY only for
                // IconItem entries.
                holder.toolsAdapterMode = adapterMode
                holder.bind(items[position] as ToolsState.ToolEntry.IconItem)
            }

            else -> Unit
        }
    }
}
