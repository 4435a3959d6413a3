/*
 * Shows the remove-background tile in a RecyclerView list: bind always loads the same remove icon
 * and stores the item's view state in the data binding. The click listener, the sized placeholder
 * and the optional border depend only on config, so they are set once in init rather than on every
 * bind. create inflates item_background_removal under the parent and forwards the config and
 * callback.
 */
package app.background.holder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.segmentationuilib.R
import databinding.RemovalBackgroundBinding
import extensions.viewBindingInflate
import imageloader.ImageLoader
import ui.background.selection.BackgroundItemConfig
import ui.background.selection.BackgroundItemViewState
import ui.background.selection.BorderStyle
import ui.background.selection.RemoveBackgroundItemViewState

class RemovalBackgroundViewHolder(
    val binding: RemovalBackgroundBinding,
    val config: BackgroundItemConfig,
    val onClick: ((Int, BackgroundItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            // Uses the adapter position at click time and the state set by the last bind; clicking
            // before any bind throws on the !!.
            onClick?.invoke(bindingAdapterPosition, binding.viewState!!)
        }

        addPlaceholder()
        setupBorder()
    }

    fun bind(backgroundItemViewState: RemoveBackgroundItemViewState) {
        ImageLoader
            .builder()
            .load(R.drawable.ic_preview_remove)
            .into(binding.imageView)

        binding.viewState = backgroundItemViewState
        // Pushes the bound state to the views immediately instead of waiting for the next frame.
        binding.executePendingBindings()
    }

    private fun setupBorder() {
        val borderStyle = config.borderStyle

        // Nothing is drawn unless the style is Bordered.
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
                // The stroke width is in pixels, while the color and corner radius are resource
                // ids looked up through the context.
                borderDrawable.cornerRadius = borderView.context.resources.getDimension(config.cornerRadius)
                borderView.background = borderDrawable

                // Clearing first keeps a single border view in the container.
                binding.borderView.removeAllViews()
                binding.borderView.addView(borderView)
            }
        }
    }

    private fun addPlaceholder() {
        val container = binding.placeholderContainer
        container.removeAllViews()

        val placeholder = View(binding.root.context)
        // A blank child of config.width by config.height becomes the container's only child, since
        // the container was cleared above.
        placeholder.layoutParams = FrameLayout.LayoutParams(config.width, config.height)

        container.addView(placeholder)
    }

    companion object {
        fun create(
            parent: ViewGroup, config: BackgroundItemConfig, onClick: ((Int, BackgroundItemViewState) -> Unit)?
        ): RemovalBackgroundViewHolder {
            val from: RemovalBackgroundBinding = parent.viewBindingInflate(R.layout.item_background_removal)
            return RemovalBackgroundViewHolder(from, config, onClick)
        }
    }
}
