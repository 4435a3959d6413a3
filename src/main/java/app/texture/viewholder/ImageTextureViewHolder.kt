/*
 * Shows one image texture choice in a RecyclerView list. The Factory inflates the item layout. The
 * constructor then sets the click listener, the fixed-size sizing view and the optional border
 * overlay once, since these depend only on the configuration. Each bind loads the preview image
 * according to its origin and stores the view state in the binding. The click listener later hands
 * that state back with the adapter position.
 */
package app.texture.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.elvalia.imagefitlib.R
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.Origin
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.TextureItemBorder
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.TextureItemViewConfiguration
import app.imagefit.databinding.ImagePreviewItemBinding
import imageloader.ImageLoader
import texture.ImageTextureItemViewState
import texture.TextureItemViewState

class ImageTextureViewHolder(
    private val binding: ImagePreviewItemBinding,
    private val viewConfiguration: TextureItemViewConfiguration,
    private val onClick: ((Int, TextureItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * A click passes the current adapter position and the bound state. binding.item is set only by
     * bind, so a click must follow a bind. The position is RecyclerView.NO_POSITION (-1) when the
     * holder is not bound to an adapter.
     */
    init {
        binding.root.setOnClickListener {
            onClick?.let { listener ->
                listener(
                    bindingAdapterPosition,
                    binding.item!!
                )
            }
        }
        setupSizeView()
        setupBorder()
    }

    fun bind(viewState: ImageTextureItemViewState) {
        when (viewState.origin) {
            Origin.ASSET -> {
                ImageLoader.requestBuilder()
                    .load("file:///android_asset/${viewState.textureDataModel.texture.iconPath}")
                    .into(binding.previewImage)
            }
            Origin.REMOTE -> {
                ImageLoader.requestBuilder()
                    .load(viewState.textureDataModel.texture.iconPath)
                    .into(binding.previewImage)
            }
            Origin.NONE -> {
            }
        }

        binding.item = viewState
        // Applies the binding expressions now instead of at the next frame, so the view matches
        // the new state at once.
        binding.executePendingBindings()
    }

    private fun setupBorder() {
        // Only a Visible border adds an overlay; for any other border the overlay is left
        // unchanged.
        when (val border = viewConfiguration.border) {
            is TextureItemBorder.Visible -> {
                val borderView =
                    View(binding.root.context).apply {
                        layoutParams =
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        background =
                            GradientDrawable().apply {
                                setStroke(border.strokeWidth, border.strokeColor)
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius =
                                    context.resources.getDimension(viewConfiguration.cornerRadiusRes)
                            }
                    }
                // Clearing first keeps a single border view in the overlay.
                binding.overlayLayout.removeAllViews()
                binding.overlayLayout.addView(borderView)
            }
        }
    }

    // An empty view of the configured size gives the item its dimensions.
    private fun setupSizeView() {
        binding.containerLayout.removeAllViews()
        val sizingView =
            View(binding.root.context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(
                        viewConfiguration.itemWidth,
                        viewConfiguration.itemHeight
                    )
            }
        binding.containerLayout.addView(sizingView)
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            textureItemViewConfiguration: TextureItemViewConfiguration,
            onClick: ((Int, TextureItemViewState) -> Unit)?
        ): ImageTextureViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val binding =
                DataBindingUtil.inflate<ImagePreviewItemBinding>(LayoutInflater.from(parent.context), R.layout.item_texture_image, parent, false)
            return ImageTextureViewHolder(binding, textureItemViewConfiguration, onClick)
        }
    }
}
