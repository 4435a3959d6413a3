/*
 * Shows one drip style as a preview image in a list row and reports taps to a callback. create
 * inflates the row, bind loads the icon and stores the view state in the binding, and clicks read
 * that state back.
 */
package app.drip.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import databinding.CenterImageItemBinding
import app.bralania.DripStyleViewState
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.view.main.model.Origin
import app.ui.inflate2

internal class CenterImageViewHolder(
    private val binding: CenterImageItemBinding,
    private val onItemClick: ((Int, DripStyleViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener { onClick() }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClick: ((Int, DripStyleViewState) -> Unit)?
        ): CenterImageViewHolder {
            val binding = parent.inflate2<CenterImageItemBinding>(
                DripResourceIds.item_drip_image_center
            )
            return CenterImageViewHolder(binding, onItemClick)
        }
    }

    fun bind(viewState: DripStyleViewState) {
        when (viewState.getOrigin()) {
            // Asset icons get the Android asset URI prefix, while remote paths pass to the loader
            // unchanged.
            Origin.ASSET -> ImageLoader.instance()
                .load("file:///android_asset/" + viewState.dripDataModel.drip.iconPath)
                .into(binding.imageViewPreview)

            Origin.REMOTE -> ImageLoader.instance().load(viewState.dripDataModel.drip.iconPath)
                .into(binding.imageViewPreview)

            // The none item has its own holder.
            Origin.NONE -> Unit
        }

        binding.item = viewState
        // Applies the bindings immediately, so a recycled row never briefly shows the previous
        // item.
        binding.executePendingBindings()
    }

    private fun onClick() {
        // This requires bind to have run first, and the position may be NO_POSITION once the
        // holder has left the adapter.
        onItemClick?.invoke(bindingAdapterPosition, binding.item!!)
    }
}
