/*
 * Builds the list row for the none choice, which shows a fixed icon instead of a drip image.
 * Unlike the image holders, construction also decorates the row from the style configuration. A
 * sized spacer goes into the item container, and for a solid border an outline view fills the
 * preview frame. bind loads only the none icon and stores the view state, and clicks hand that
 * state and the row position to the callback.
 */
package app.drip.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import app.drip.databinding.PreviewItemBinding
import app.bralania.DripStyleViewState
import app.bralania.NoneDripStyleViewState
import com.elvalia.imagedriplib.DripDrawableIds
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.view.drip.selection.DripStyleViewConfiguration
import com.elvalia.imagedriplib.view.drip.selection.DripBorder
import app.ui.inflate2

internal class NoneImageViewHolder(
    private val binding: PreviewItemBinding,
    private val dripStyleViewConfiguration: DripStyleViewConfiguration,
    private val onItemClick: ((Int, DripStyleViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The spacer and the border are added once here rather than in bind, because they depend
        // only on the configuration, which stays fixed for the holder's life.
        binding.root.setOnClickListener { onClick() }
        addSpacer()
        drawSelectionBorder()
    }

    companion object {
        fun create(
            parent: ViewGroup,
            dripStyleViewConfiguration: DripStyleViewConfiguration,
            onItemClick: ((Int, DripStyleViewState) -> Unit)?
        ): NoneImageViewHolder {
            val binding = parent.inflate2<PreviewItemBinding>(
                DripResourceIds.item_drip_none
            )
            return NoneImageViewHolder(binding, dripStyleViewConfiguration, onItemClick)
        }
    }

    private fun drawSelectionBorder() {
        // Only a solid border draws anything; any other border type leaves the frame as it was
        // inflated.
        when (val selectionStyle: DripBorder = dripStyleViewConfiguration.border) {
            is DripBorder.SolidBorder -> {
                val view = View(binding.root.context)

                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                view.layoutParams = layoutParams

                val drawable = GradientDrawable()
                drawable.setStroke(selectionStyle.width, selectionStyle.color)
                drawable.shape = GradientDrawable.RECTANGLE
                // getDimension resolves the resource to pixels, which matches the pixel stroke
                // width set above.
                drawable.cornerRadius = view.context.resources.getDimension(dripStyleViewConfiguration.cornerRadiusRes)
                view.background = drawable

                // The frame is cleared first, so it holds just this outline view.
                binding.previewFrame.removeAllViews()
                binding.previewFrame.addView(view)
            }
        }
    }

    private fun addSpacer() {
        val view = View(binding.root.context)

        val layoutParams = FrameLayout.LayoutParams(
            dripStyleViewConfiguration.spacerWidth,
            dripStyleViewConfiguration.spacerHeight
        )
        view.layoutParams = layoutParams

        binding.containerItem.removeAllViews()
        binding.containerItem.addView(view)
    }

    fun bind(viewState: NoneDripStyleViewState) {
        // The icon is the same for every none item, so the view state isn't consulted here.
        ImageLoader.instance().load(DripDrawableIds.ic_none)
            .into(binding.imageViewPreview)

        binding.item = viewState
        binding.executePendingBindings()
    }

    fun onClick() {
        onItemClick?.invoke(bindingAdapterPosition, binding.item!!)
    }
}
