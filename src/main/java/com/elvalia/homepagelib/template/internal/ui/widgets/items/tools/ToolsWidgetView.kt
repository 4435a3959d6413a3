package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.adapter.ToolsAdapter
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.adapter.ToolsAdapterMode
import homepage.binding.WidgetHomePageToolsBinding

/**
 * Widget view that displays tools items in a RecyclerView.
 */
internal class ToolsWidgetView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    /**
     * Inflated with attachToRoot set to true, so the tools layout becomes the child of this
     * FrameLayout.
     */
    private val binding = WidgetHomePageToolsBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * The lambda reads itemClickListener at click time, not when the adapter is built, so a
     * listener set later is still used. Until one is set, clicks are dropped.
     */
    private val adapter = ToolsAdapter().apply {
        setOnItemClick {
            itemClickListener?.invoke(it)
        }
    }

    /** Click listener that will be triggered when a tool item is clicked. */
    private var itemClickListener: ((ToolsState.ToolEntry) -> Unit)? = null

    init {
        // Setup tools recycler view and adapter
        binding.toolsRecyclerView.adapter = adapter
    }

    /**
     * Binds the provided widget to this view.
     * Determines the adapter layout mode and updates the adapter items.
     *
     * @param widget Widget state containing the tools list
     */
    fun bindWidget(
        widget: WidgetItem.ReadyWidgetState
    ) {
        // The mode is resolved before the items are submitted, so any holders created for this
        // list pick up the new mode.
        val toolsAdapterMode = resolveAdapterMode(toolsState = widget.state)
        applyAdapterMode(toolsAdapterMode = toolsAdapterMode)
        adapter.submitItems(
            itemList = widget.state.items,
            toolsAdapterMode = toolsAdapterMode
        )
    }

    /** Sets the listener that will be triggered when a tool item is clicked. */
    fun setItemClickListener(itemClickListener: (ToolsState.ToolEntry) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Applies the selected adapter mode to the RecyclerView layout.
     *
     * Scrollable mode will size the RecyclerView according to the screen width, while
     * Fixed mode leaves the sizing to the items themselves.
     *
     * @param toolsAdapterMode Adapter mode (fixed or scrollable)
     */
    private fun applyAdapterMode(
        toolsAdapterMode: ToolsAdapterMode
    ) {
        when (toolsAdapterMode) {

            is ToolsAdapterMode.Scrollable -> {
                val screenWidth = app.ui.screenWidth
                // Row height is a fixed fraction of the screen width, truncated toward zero. For
                // example, a 1080 px wide screen gives 1080 / 3.8 = 284.2, so the height is 284
                // px.
                val height = (screenWidth.toDouble() / 3.8).toInt()

                // Horizontal scrollable layout only.
                // Therefore, height is dynamically adjusted according to the screen width.
                val layoutParams = binding.toolsRecyclerView.layoutParams
                // This mutates the existing layout params object. requestLayout is needed because
                // changing the object alone does not start a new measure pass.
                layoutParams.height = height
                binding.toolsRecyclerView.requestLayout()
            }

            // Values such as padding and number of columns are passed to the view holder
            // so it can calculate its own item width.
            is ToolsAdapterMode.Fixed -> {
                binding.toolsRecyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.toolsRecyclerView.requestLayout()
            }
        }
    }

    /**
     * Resolves which adapter mode to use based on the number of tool items.
     *
     * Scrollable mode is used when there are more than 4 items,
     * otherwise a Fixed grid mode is applied.
     *
     * @param toolsState Current tools state containing item list
     * @return Adapter layout mode
     */
    private fun resolveAdapterMode(
        toolsState: ToolsState
    ) = when {
        // Items more than 4 will be horizontally scrollable.
        // Otherwise, horizontal padding will be applied and item width will be divided by column count.
        toolsState.items.size > 4 -> ToolsAdapterMode.Scrollable()

        // Each item in the view holder will handle its own width according to:
        // - screen width
        // - horizontal padding
        // - column count (item count)
        else -> ToolsAdapterMode.Fixed(
            count = toolsState.items.size,
            padding = context.resources.getDimensionPixelSize(
                HomepageDimenIds.home_template_padding_horizontal
            )
        )
    }
}
