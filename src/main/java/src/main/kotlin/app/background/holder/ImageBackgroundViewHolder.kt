/*
 * Shows a downloadable background tile whose thumbnail comes either from bundled assets or from a
 * remote path, chosen by the item's origin in bind. Setup that depends only on config (the click
 * listener, the sized placeholder and the border) happens once in init; bind then loads the icon
 * and sets the data-binding state. create inflates item_background_image under the parent and
 * passes the config and click callback through.
 */
package app.background.holder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.views.main.model.Origin
import databinding.ImageBackgroundBinding
import extensions.viewBindingInflate
import imageloader.ImageLoader
import ui.background.selection.BackgroundItemConfig
import ui.background.selection.BackgroundItemViewState
import ui.background.selection.BorderStyle
import ui.background.selection.DownloadableItemViewState

class ImageBackgroundViewHolder(
    val binding: ImageBackgroundBinding,
    val config: BackgroundItemConfig,
    val onClick: ((Int, BackgroundItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            // Sends the current adapter position and the state from the last bind; a click before
            // any bind throws on the !!.
            onClick?.invoke(bindingAdapterPosition, binding.viewState!!)
        }

        addPlaceholder()
        setupBorder()
    }

    fun bind(backgroundItemViewState: DownloadableItemViewState) {
        when (backgroundItemViewState.origin) {
            Origin.ASSET -> {
                ImageLoader
                    .builder()
                    .load("file:///android_asset/${backgroundItemViewState.backgroundDataModel.item.iconPath}")
                    .into(binding.imageView)
            }

            Origin.REMOTE -> {
                ImageLoader
                    .builder()
                    .load(backgroundItemViewState.backgroundDataModel.item.iconPath)
                    .into(binding.imageView)
            }

            else -> {}
        }

        binding.viewState = backgroundItemViewState
        // Forces the binding to apply this state now rather than on the next frame.
        binding.executePendingBindings()
    }

    private fun setupBorder() {
        val borderStyle = config.borderStyle

        // Only the Bordered style adds a view; for other styles the border container keeps its
        // inflated content.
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
                // Width is taken in pixels, while color and corner radius are resource ids
                // resolved against the context.
                borderDrawable.cornerRadius = borderView.context.resources.getDimension(config.cornerRadius)
                borderView.background = borderDrawable

                binding.borderView.removeAllViews()
                binding.borderView.addView(borderView)
            }
        }
    }

    private fun addPlaceholder() {
        val container = binding.placeholderContainer
        // Emptying first leaves one blank child of config.width by config.height in the container.
        container.removeAllViews()

        val placeholder = View(binding.root.context)
        placeholder.layoutParams = FrameLayout.LayoutParams(config.width, config.height)

        container.addView(placeholder)
    }

    companion object {
        fun create(
            parent: ViewGroup, config: BackgroundItemConfig, onClick: ((Int, BackgroundItemViewState) -> Unit)?
        ): ImageBackgroundViewHolder {
            val from: ImageBackgroundBinding = parent.viewBindingInflate(R.layout.item_background_image)
            return ImageBackgroundViewHolder(from, config, onClick)
        }
    }
}
