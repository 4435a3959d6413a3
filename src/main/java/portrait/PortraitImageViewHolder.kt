/*
 * Renders one image portrait cell in a RecyclerView list. The create factory inflates
 * item_portrait_image and builds the holder, and construction wires the click handler, sizes the
 * content frame with a spacer and optionally draws a stroke overlay, once per holder. bind then
 * loads the icon according to its origin and stores the view state in cardModel, which handleClick
 * later hands to onItemClick with the adapter position. Because handleClick reads cardModel with
 * !!, bind must have run before the cell is clicked.
 */
package portrait

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemCardBinding
import com.elvalia.portraitlib.R
import com.elvalia.portraitlib.view.main.model.Origin
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitItemStroke
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitItemViewConfiguration
import app.ui.inflate2
import imageloader.ImageLoader
import ui.portrait.list.ImagePortraitItemViewState
import ui.portrait.list.PortraitItemViewState

/**
 * Viewholder for image portrait item.
 *
 * @param binding item binding class
 * @param portraitItemViewConfiguration portrait item configuration
 * @param onItemClick portrait item click listener
 */
internal class PortraitImageViewHolder(
    private val binding: ItemCardBinding,
    private val portraitItemViewConfiguration: PortraitItemViewConfiguration,
    private val onItemClick: ((Int, PortraitItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Initializes click listener.
     * Adds spacer view.
     * Sets stroke.
     */
    init {
        binding.root.setOnClickListener(::handleClick)
        // Spacer and stroke depend only on the configuration, not on bound data, so they are built
        // once here and kept when the holder is recycled.
        addSpacerView()
        bindStroke()
    }

    private fun handleClick(view: View) {
        // Clicks are ignored while bindingAdapterPosition is RecyclerView.NO_POSITION (-1), which
        // it is when the item is gone from the adapter.
        val position = bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        // cardModel is non-null only after bind; when onItemClick is null the click does nothing.
        onItemClick?.invoke(
            position,
            binding.cardModel!!
        )
    }

    private fun bindStroke() {
        val portraitThumbItemStroke = portraitItemViewConfiguration.stroke
        when (portraitThumbItemStroke) {
            is PortraitItemStroke.Solid -> {
                // A view filling overlayFrame whose background draws only the stroke, with corners
                // rounded by cornerRadiusRes.
                val view = View(binding.root.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                view.background = GradientDrawable().apply {
                    setStroke(portraitThumbItemStroke.strokeWidth, portraitThumbItemStroke.strokeColor)
                    shape = GradientDrawable.RECTANGLE
                    // getDimension returns pixels as a float, e.g. an 8dp resource on a density-2
                    // screen gives 16f.
                    cornerRadius = view.context.resources.getDimension(portraitItemViewConfiguration.cornerRadiusRes)
                }
                binding.overlayFrame.apply {
                    // Clearing first leaves exactly one stroke view in the overlay, whatever the
                    // frame held before.
                    removeAllViews()
                    addView(view)
                }
            }
            PortraitItemStroke.None -> Unit
        }
    }

    private fun addSpacerView() {
        binding.contentFrame.apply {
            // The spacer reserves itemWidth by itemHeight pixels in contentFrame, so the cell
            // keeps that size even before any image loads.
            removeAllViews()
            val view = View(binding.root.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    portraitItemViewConfiguration.itemWidth,
                    portraitItemViewConfiguration.itemHeight
                )
            }
            addView(view)
        }
    }

    /**
     * Binds portrait item data.
     *
     * @param viewState data to bind
     */
    fun bind(viewState: ImagePortraitItemViewState) {

        val iconUrl = viewState.portraitDataModel.portrait.iconPath
        when (viewState.origin) {
            Origin.ASSET -> {
                ImageLoader.requestBuilder().load("file:///android_asset/$iconUrl")
                    .into(binding.imageView)
            }
            Origin.REMOTE -> {
                ImageLoader.requestBuilder().load(iconUrl)
                    .into(binding.imageView)
            }
            Origin.NONE -> Unit
        }

        binding.cardModel = viewState
        // Applies the data binding now instead of on the next frame, so a recycled row does not
        // briefly show the previous model.
        binding.executePendingBindings()
    }

    companion object {
        /**
         * Viewholder factory method.
         *
         * @param parent parent viewgroup
         * @param portraitItemViewConfiguration portrait item configuration
         * @param onItemClick portrait item click listener
         * @return image view holder
         */
        fun create(
            parent: ViewGroup,
            portraitItemViewConfiguration: PortraitItemViewConfiguration,
            onItemClick: ((Int, PortraitItemViewState) -> Unit)?
        ): PortraitImageViewHolder {
            val binding: ItemCardBinding =
                parent.inflate2(R.layout.item_portrait_image)
            return PortraitImageViewHolder(
                binding,
                portraitItemViewConfiguration,
                onItemClick
            )
        }
    }
}
