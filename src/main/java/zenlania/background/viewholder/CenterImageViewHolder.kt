package zenlania.background.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import app.drip.databinding.SelectionItemBinding
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundItemViewState
import com.elvalia.imagedriplib.view.main.model.Origin
import lm.BackgroundItemViewState
import app.ui.inflate2

/**
 * Center image view holder, a kind of background view holder for given view state
 */
class CenterImageViewHolder(
    private val binding: SelectionItemBinding,
    private val clickListener: ((adapterPosition: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit)?,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The listener is registered once per holder and reads the bound state at click time, so
     * rebinding a recycled holder needs no re-registration.
     */
    init {
        binding.root.setOnClickListener { view ->
            onItemClick(view)
        }
    }

    /**
     * Sends the adapter position and the bound view state to the click listener
     */
    private fun onItemClick(view: View) {
        // Requires bind to have run first: selection is set only there, and the non-null assertion
        // throws before that. The position can be RecyclerView.NO_POSITION while the item is being
        // removed.
        clickListener?.invoke(bindingAdapterPosition, binding.selection!!)
    }

    /**
     * Loads the icon from assets or from its remote path depending on origin and binds the view state
     */
    fun bind(viewState: ImageBackgroundItemViewState) {
        when (viewState.getOrigin()) {
            // Asset icon paths are relative to the assets root; the prefix turns them into an
            // asset URI.
            Origin.ASSET -> {
                ImageLoader.getInstance()
                    .load("file:///android_asset/${viewState.backgroundDataModel.background.iconPath}")
                    .into(binding.previewImage)
            }
            Origin.NONE -> Unit
            Origin.REMOTE -> {
                ImageLoader.getInstance()
                    .load(viewState.backgroundDataModel.background.iconPath)
                    .into(binding.previewImage)
            }
        }
        binding.selection = viewState
        // Applies the new selection now rather than on the next frame, so a recycled holder never
        // shows the previous item's state.
        binding.executePendingBindings()
    }

    companion object Factory {
        /**
         * Creates and returns a CenterImageViewHolder
         */
        fun create(
            parent: ViewGroup,
            clickListener: ((adapterPosition: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit)?
        ): CenterImageViewHolder {
            val view = parent.inflate2<SelectionItemBinding>(DripResourceIds.drip_item_background_image_center)

            return CenterImageViewHolder(
                binding = view,
                clickListener = clickListener
            )
        }
    }
}
