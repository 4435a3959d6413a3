/*
 * Shows the custom-background tile in a RecyclerView list: bind always loads one fixed drawable
 * and hands the item's view state to the data binding. Setup that depends only on config (the
 * click listener, the sized placeholder and the optional border) runs once in init, while bind
 * runs for each position. create inflates item_background_custom under the parent and passes the
 * config and callback through.
 */
package app.background.holder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.segmentationuilib.R
import databinding.CustomBackgroundBinding
import extensions.viewBindingInflate
import imageloader.ImageLoader
import ui.background.selection.BackgroundItemConfig
import ui.background.selection.BackgroundItemViewState
import ui.background.selection.BorderStyle
import ui.background.selection.CustomBackgroundItemViewState

class CustomBackgroundViewHolder(
    val binding: CustomBackgroundBinding,
    val config: BackgroundItemConfig,
    val onClick: ((Int, BackgroundItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Reports the current adapter position and the state from the last bind; the !! means a
        // click before any bind throws.
        binding.root.setOnClickListener {
            onClick?.invoke(bindingAdapterPosition, binding.viewState!!)
        }
        addPlaceholder()
        setupBorder()
    }

    fun bind(backgroundItemViewState: CustomBackgroundItemViewState) {
        ImageLoader
            .builder()
            .load(R.drawable.collections_black)
            .into(binding.imageView)

        binding.viewState = backgroundItemViewState
        // Applies the new state at once instead of on the next frame, so the views match this item
        // as soon as bind returns.
        binding.executePendingBindings()
    }

    private fun setupBorder() {
        val borderStyle = config.borderStyle

        // Only BorderStyle.Bordered draws anything; any other style leaves the border container as
        // inflated.
        when (borderStyle) {
            is BorderStyle.Bordered -> {
                val borderView = View(binding.root.context)
                borderView.layoutParams =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                val borderDrawable = GradientDrawable()
                borderDrawable.setStroke(
                    borderStyle.width,
                    ContextCompat.getColor(borderView.context, borderStyle.color)
                )
                borderDrawable.shape = GradientDrawable.RECTANGLE
                // Stroke width is used as given in pixels, while the color and corner radius are
                // resource ids resolved here against the view's context.
                borderDrawable.cornerRadius = borderView.context.resources.getDimension(config.cornerRadius)
                borderView.background = borderDrawable

                // Clearing first keeps exactly one border view in the container.
                binding.borderView.removeAllViews()
                binding.borderView.addView(borderView)
            }
        }
    }

    private fun addPlaceholder() {
        val container = binding.placeholderContainer
        container.removeAllViews()

        val placeholder = View(binding.root.context)
        // Sizes a blank child to config.width by config.height; the container was emptied above so
        // this is its only child.
        placeholder.layoutParams = FrameLayout.LayoutParams(config.width, config.height)

        container.addView(placeholder)
    }

    companion object {
        fun create(
            parent: ViewGroup, config: BackgroundItemConfig, onClick: ((Int, BackgroundItemViewState) -> Unit)?
        ): CustomBackgroundViewHolder {
            val from: CustomBackgroundBinding = parent.viewBindingInflate(R.layout.item_background_custom)
            return CustomBackgroundViewHolder(from, config, onClick)
        }
    }
}
