/*
 * Renders the "none" choice cell of the portrait list, which shows the ic_none drawable instead of
 * a portrait icon. It follows the same pattern as the image cell: create inflates
 * item_portrait_none, construction attaches the click handler, spacer and optional stroke overlay
 * once, and bindNone stores the view state in previewModel. handleClick reads previewModel with
 * !!, so bindNone must run before clicks are delivered.
 */
package portrait

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PreviewItemBinding
import com.elvalia.portraitlib.R
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitItemStroke
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitItemViewConfiguration
import app.ui.inflate2
import imageloader.ImageLoader
import ui.portrait.list.NonePortraitItemViewState
import ui.portrait.list.PortraitItemViewState

/**
 * Viewholder for none portrait item.
 *
 * @param binding preview binding class
 * @param portraitItemViewConfiguration portrait item configuration
 * @param onItemClick portrait item click listener
 */
internal class PortraitNoneViewHolder(
    private val binding: PreviewItemBinding,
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
        // Spacer size and stroke come from the configuration alone, so they are set once per
        // holder rather than on every bind.
        addSpacerView()
        bindStroke()
    }

    private fun handleClick(view: View) {
        // Clicks are ignored while the item is gone from the adapter (RecyclerView.NO_POSITION).
        val position = bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        // Passes the current adapter position and the bound model; nothing happens when
        // onItemClick is null.
        onItemClick?.invoke(
            position, binding.previewModel!!
        )
    }

    private fun bindStroke() {
        val portraitNoneItemStroke = portraitItemViewConfiguration.stroke
        when (portraitNoneItemStroke) {
            is PortraitItemStroke.Solid -> {
                // The stroke view fills overlayFrame; strokeWidth is in pixels, as
                // GradientDrawable.setStroke expects.
                val view = View(binding.root.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                view.background = GradientDrawable().apply {
                    setStroke(portraitNoneItemStroke.strokeWidth, portraitNoneItemStroke.strokeColor)
                    shape = GradientDrawable.RECTANGLE
                    // getDimension returns pixels, e.g. an 8dp resource becomes 16f on a density-2
                    // screen.
                    cornerRadius = view.context.resources.getDimension(portraitItemViewConfiguration.cornerRadiusRes)
                }

                binding.overlayFrame.apply {
                    // Removing children first leaves exactly one stroke view in the overlay.
                    removeAllViews()
                    addView(view)
                }
            }
            PortraitItemStroke.None -> Unit
        }
    }

    private fun addSpacerView() {
        binding.contentFrame.apply {
            // The spacer reserves itemWidth by itemHeight pixels, so this cell matches the size of
            // image cells built from the same configuration.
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
     * Binds none portrait item data.
     *
     * @param viewState data to bind
     */
    fun bindNone(viewState: NonePortraitItemViewState) {
        // The drawable does not depend on viewState, so every none cell shows the same icon.
        ImageLoader.requestBuilder()
            .load(R.drawable.ic_none)
            .into(binding.imageView)
        binding.previewModel = viewState
        // Forces pending binding expressions to apply immediately, before the recycled row is
        // drawn.
        binding.executePendingBindings()
    }

    companion object {
        /**
         * Viewholder factory method.
         *
         * @param parent parent viewgroup
         * @param portraitItemViewConfiguration portrait item configuration
         * @param onItemClick portrait item click listener
         * @return none view holder
         */
        fun create(
            parent: ViewGroup,
            portraitItemViewConfiguration: PortraitItemViewConfiguration,
            onItemClick: ((Int, PortraitItemViewState) -> Unit)?
        ): PortraitNoneViewHolder {
            val binding: PreviewItemBinding =
                parent.inflate2(R.layout.item_portrait_none)
            return PortraitNoneViewHolder(
                binding,
                portraitItemViewConfiguration,
                onItemClick
            )
        }
    }
}
