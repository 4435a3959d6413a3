/*
 * Shows one image poster card in a RecyclerView. create inflates the data-bound card layout. bind
 * loads the preview image with Glide and stores the view state on the binding. A click passes the
 * adapter position and that stored state to the optional callback. The click handler reads
 * binding.item, so bind must run before the card is clicked.
 */
package app.poster3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.poster2.ImageItemViewState
import com.elvalia.imageposterlib.model.Origin
import imageposter.databinding.CardItemBinding
import posterres.ImagePosterLayouts

class ImageItemViewHolder(
    private val binding: CardItemBinding,
    private val onItemClick: ((index: Int, item: ImageItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClick: ((index: Int, item: ImageItemViewState) -> Unit)?
        ): ImageItemViewHolder {

            val binding = DataBindingUtil.inflate<CardItemBinding>(
                LayoutInflater.from(parent.context),
                ImagePosterLayouts.item_poster_image,
                parent,
                false
            )

            return ImageItemViewHolder(
                binding,
                onItemClick
            )
        }
    }

    init {
        binding.root.setOnClickListener {
            // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed, and the callback receives that value unchanged.
            onItemClick?.invoke(bindingAdapterPosition, binding.item!!)
        }
    }

    fun bind(viewState: ImageItemViewState) {
        when (viewState.origin) {
            Origin.ASSET -> {
                Glide.with(binding.previewImage)
                    .load("file:///android_asset/${viewState.dataModel.iconUrl}")
                    .into(binding.previewImage)
            }
            Origin.REMOTE -> {
                Glide.with(binding.previewImage)
                    .load(viewState.dataModel.iconUrl)
                    .into(binding.previewImage)
            }
            else -> {
            }
        }

        binding.item = viewState
        // Applies the bound expressions right away rather than on the next frame, so a recycled
        // card does not briefly show the old item.
        binding.executePendingBindings()
    }
}
