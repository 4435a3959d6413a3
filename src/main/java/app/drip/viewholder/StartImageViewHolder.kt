/*
 * Presents one drip style's preview image in a list row and passes taps to a callback. create
 * inflates the row, bind loads the icon and saves the view state in the binding, and the click
 * handler reads it back.
 */
package app.drip.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import databinding.StartImageItemBinding
import app.bralania.DripStyleViewState
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.view.main.model.Origin
import app.ui.inflate2

internal class StartImageViewHolder(
    private val binding: StartImageItemBinding,
    private val onItemClick: ((Int, DripStyleViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener { onClick() }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClick: ((Int, DripStyleViewState) -> Unit)?
        ): StartImageViewHolder {
            val binding = parent.inflate2<StartImageItemBinding>(
                DripResourceIds.item_drip_image_start
            )
            return StartImageViewHolder(binding, onItemClick)
        }
    }

    fun bind(viewState: DripStyleViewState) {
        when (viewState.getOrigin()) {
            // Assets are reached through the Android asset URI prefix, and remote paths go through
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
        // Forces the binding to apply at once, so a recycled row shows no stale item.
        binding.executePendingBindings()
    }

    private fun onClick() {
        // This relies on bind having set item, and the position may be NO_POSITION.
        onItemClick?.invoke(bindingAdapterPosition, binding.item!!)
    }
}
