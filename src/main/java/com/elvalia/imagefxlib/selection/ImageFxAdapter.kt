/*
 * Shows a list of FX item states, with the layout id serving as the view type. The "none" state
 * uses item_fx_none and every other state uses item_fx_image, so onCreateViewHolder inflates
 * viewType directly. onBindViewHolder checks which generated binding it holds and casts the item
 * to match. Clicks report the holder's current position and the item at it.
 */
package com.elvalia.imagefxlib.selection

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import brireria.FxCardItemBinding
import brireria.FxPreviewItemBinding
import com.bumptech.glide.Glide
import com.elvalia.imagefxlib.ImageFxLayouts
import fx.item.ImageFxItemViewState
import fx.item.NoneFxItemViewState
import fx.item.FxItemViewState

/**
 * The light FX list: the "none" card and one preview card per overlay.
 */
class ImageFxAdapter : RecyclerView.Adapter<ImageFxAdapter.ItemViewHolder>() {

    private val items = mutableListOf<FxItemViewState>()

    var itemViewConfiguration: ImageFxItemViewConfiguration? = null

    var itemClickListener: ((Int, FxItemViewState) -> Unit)? = null

    fun setItems(newItems: List<FxItemViewState>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returning a layout id keeps the type and the layout to inflate as one value.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is NoneFxItemViewState -> ImageFxLayouts.item_fx_none
        else -> ImageFxLayouts.item_fx_image
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), viewType, parent, false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        when (val binding = holder.binding) {
            is FxCardItemBinding -> {
                // The cast holds only while getItemViewType pairs this layout with
                // NoneFxItemViewState; otherwise it throws ClassCastException.
                binding.setCardItem(item as NoneFxItemViewState)
                frame(binding.frameContainer)
            }
            is FxPreviewItemBinding -> {
                binding.setItem(item as ImageFxItemViewState)
                frame(binding.frameContainer)
                // Glide loads the icon path, an asset or a remote URL, into the preview.
                Glide.with(binding.imageViewPreview).load(item.fxItem.iconPath).into(binding.imageViewPreview)
            }
        }
        // Applies the binding variables at once, so a recycled row does not show the previous item
        // until the next frame.
        holder.binding.executePendingBindings()
        holder.itemView.setOnClickListener {
            // The position is read at click time because rows may have moved since binding.
            // NO_POSITION, such as during a removal, is ignored.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) itemClickListener?.invoke(index, items[index])
        }
    }

    private fun frame(container: ViewGroup) {
        // Without a configuration, the container keeps the background it already has.
        val configuration = itemViewConfiguration ?: return
        container.background = GradientDrawable().apply {
            setStroke(configuration.selectedBorderWidthPx, configuration.selectedColor)
        }
    }

    class ItemViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
}
