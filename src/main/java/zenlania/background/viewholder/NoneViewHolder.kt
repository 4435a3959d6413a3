/*
 * Shows the "none" choice in the background item list. The constructor does the one-time setup: it
 * wires clicks, sizes the item from the configuration and may draw a stroke overlay. bind loads
 * the none icon and stores the view state in the binding. Clicks read that stored state back and
 * send it with the adapter position to the listener.
 */
package zenlania.background.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.drip.databinding.CardItemBaseBinding
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.DripDrawableIds
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemState
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemViewConfiguration
import imageloader.ImageLoader
import lm.BackgroundItemViewState
import lm.NoneBackgroundItemViewState
import app.ui.inflate2

/**
 * None viewHolder, a kind of background view holder for given view state
 */
class NoneViewHolder constructor(
    private val binding: CardItemBaseBinding,
    private val configuration: BackgroundItemViewConfiguration,
    private val clickListener: ((adapterPosition: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit)?,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Setup runs once per holder, not on each bind, because the configuration is fixed for the
     * holder's life; the placeholder and stroke go into different containers, so their order does
     * not matter.
     */
    init {
        binding.root.setOnClickListener { view ->
            onItemClick(view)
        }

        addPlaceholder()
        drawSelectionStroke()
    }

    /**
     * Sends the adapter position and the bound view state to the click listener
     */
    private fun onItemClick(view: View) {
        // The state comes from binding.item, which only bind sets, so clicks are expected after
        // the holder has been bound; the position is the one at the moment of the click.
        clickListener?.invoke(bindingAdapterPosition, binding.item!!)
    }

    /**
     * Shows the none icon and binds the view state
     */
    fun bind(viewState: NoneBackgroundItemViewState) {
        // executePendingBindings applies the new item at once rather than on the next frame, so a
        // recycled holder doesn't briefly show its previous state.
        ImageLoader.getInstance().load(DripDrawableIds.ic_none).into(binding.previewImage)
        binding.item = viewState
        binding.executePendingBindings()
    }

    /**
     * Based on provided configuration, a stroke for none element is added
     */
    private fun drawSelectionStroke() {
        val state = configuration.backgroundItemState
        // Only the Stroke state adds anything; any other state leaves previewContainer as the
        // layout inflated it.
        when (state) {
            is BackgroundItemState.Stroke -> {
                val strokeView = View(binding.root.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                val strokeDrawable = GradientDrawable().apply {
                    setStroke(state.width, state.color)
                    shape = GradientDrawable.RECTANGLE
                    // getDimension converts the dimension resource to pixels, matching the pixel
                    // units GradientDrawable uses.
                    cornerRadius =
                        strokeView.context.resources.getDimension(configuration.cornerRadiusDimenRes)
                }
                strokeView.background = strokeDrawable

                // Clearing first leaves the stroke view as the only child, drawn over the full
                // container.
                binding.previewContainer.removeAllViews()
                binding.previewContainer.addView(strokeView)
            }
        }
    }

    /**
     * Based on provided configuration, a view with width and height is placed on container to display view as configured
     */
    private fun addPlaceholder() {
        with(binding.container) {
            removeAllViews()

            // This empty view only carries layout params, so the container takes exactly the
            // configured item width and height.
            val strokeView = View(binding.root.context)
            strokeView.layoutParams = FrameLayout.LayoutParams(
                configuration.itemWidth,
                configuration.itemHeight
            )

            addView(strokeView)
        }
    }

    companion object Factory {
        /**
         * Creates and returns a NoneViewHolder
         */
        fun create(
            parent: ViewGroup,
            configuration: BackgroundItemViewConfiguration,
            clickListener: ((adapterPosition: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit)?
        ): NoneViewHolder {
            val view = parent.inflate2<CardItemBaseBinding>(DripResourceIds.drip_item_background_none)

            return NoneViewHolder(
                binding = view,
                configuration = configuration,
                clickListener = clickListener
            )
        }
    }
}
