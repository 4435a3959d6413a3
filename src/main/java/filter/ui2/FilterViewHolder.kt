/*
 * Shows one filter item in a RecyclerView. bind loads the item's icon and stores its
 * MaskItemViewState in the data binding. A click on the root then reports the holder's
 * bindingAdapterPosition together with that stored state to the optional callback.
 */
package filter.ui2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.BindingInflater
import com.elvalia.popartlib.model.Origin
import filter.R
import filter.databinding.FilterItemBinding
import filter.model.MaskItemViewState
import imageloader.ImageLoader

class FilterViewHolder(
    private val binding: FilterItemBinding,
    private val onItemClick: ((adapterPosition: Int, maskItemViewState: MaskItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {

        // The state is read back from the binding, so a click before bind has run makes the !!
        // throw.
        binding.root.setOnClickListener {
            onItemClick?.invoke(
                bindingAdapterPosition,
                binding.getMaskItemViewState()!!
            )
        }
    }

    fun bind(maskItemViewState: MaskItemViewState) {

        // Asset icons get the android_asset file URL prefix, remote icons use iconUrl as it is,
        // and any other origin loads no image.
        when (maskItemViewState.getOrigin()) {
            Origin.ASSET -> {
                ImageLoader.get()
                    .load("file:///android_asset/" + maskItemViewState.getMode().iconUrl)
                    .into(binding.item)
            }
            Origin.REMOTE -> {
                ImageLoader.get().load(maskItemViewState.getMode().iconUrl).into(binding.item)
            }
            else -> {

            }
        }

        binding.setMaskItemViewState(maskItemViewState)
        binding.executePendingBindings()
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            onItemClick: ((adapterPosition: Int, maskItemViewState: MaskItemViewState) -> Unit)?
        ) = BindingInflater.inflate<FilterItemBinding>(parent, R.layout.item_filter).let {
            FilterViewHolder(
                it, onItemClick
            )
        }
    }
}
