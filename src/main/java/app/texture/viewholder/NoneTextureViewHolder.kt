/*
 * Shows the "no texture" choice in a RecyclerView list with a fixed icon. The Factory inflates the
 * item layout. The constructor sets the click listener, the fixed-size sizing view and the
 * optional border overlay once from the configuration. Each bind loads the icon and stores the
 * view state, which a click hands back with the adapter position.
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
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.TextureItemBorder
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.TextureItemViewConfiguration
import app.imagefit.databinding.ImageItemBinding
import imageloader.ImageLoader
import texture.NoneTextureItemViewState
import texture.TextureItemViewState

class NoneTextureViewHolder(
    private val binding: ImageItemBinding,
    private val viewConfiguration: TextureItemViewConfiguration,
    private val onClick: ((Int, TextureItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // binding.item is set only by bind, so a click must follow a bind. The position is
        // RecyclerView.NO_POSITION (-1) when the holder is not bound to an adapter.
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

    fun bind(viewState: NoneTextureItemViewState) {
        // The image does not depend on the view state; only binding.item changes between binds.
        ImageLoader.requestBuilder()
            .load(R.drawable.ic_none)
            .into(binding.previewImage)

        binding.item = viewState
        // Applies binding expressions immediately so the item reflects the new state before the
        // next frame.
        binding.executePendingBindings()
    }

    private fun setupBorder() {
        // Only a Visible border adds an overlay view. It is stroked with the configured width and
        // color and rounded by the corner radius dimension in pixels.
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
                binding.overlayLayout.removeAllViews()
                binding.overlayLayout.addView(borderView)
            }
        }
    }

    // An empty view of the configured size gives the item its dimensions.
    private fun setupSizeView() {
        // Emptying the container first leaves exactly one sizing view in it.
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
        ): NoneTextureViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val binding = DataBindingUtil.inflate<ImageItemBinding>(LayoutInflater.from(parent.context), R.layout.item_texture_none, parent, false)
            return NoneTextureViewHolder(binding, textureItemViewConfiguration, onClick)
        }
    }
}
