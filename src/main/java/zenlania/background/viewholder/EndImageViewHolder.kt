package zenlania.background.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import app.drip.databinding.ColorSelectionItemBinding
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundItemViewState
import com.elvalia.imagedriplib.view.main.model.Origin
import lm.BackgroundItemViewState
import app.ui.inflate2

/**
 * End image view holder, a kind of background view holder for given view state
 */
class EndImageViewHolder(
    private val binding: ColorSelectionItemBinding,
    private val clickListener: ((adapterPosition: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit)?,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Registered once per holder; the state is read at click time, so rebinding needs no new
     * listener.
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
        // Requires bind to have run first: selection is null until then and the assertion throws.
        // The position may be RecyclerView.NO_POSITION during removal.
        clickListener?.invoke(bindingAdapterPosition, binding.selection!!)
    }

    /**
     * Loads the icon from assets or from its remote path depending on origin and binds the view state
     */
    fun bind(viewState: ImageBackgroundItemViewState) {
        when (viewState.getOrigin()) {
            // Asset icon paths are relative to the assets root, hence the asset URI prefix; remote
            // paths are loaded as given.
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
        // Forces the binding to apply immediately so a recycled holder does not briefly show stale
        // selection state.
        binding.executePendingBindings()
    }

    companion object Factory {
        /**
         * Creates and returns a EndImageViewHolder
         */
        fun create(
            parent: ViewGroup,
            clickListener: ((adapterPosition: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit)?
        ): EndImageViewHolder {
            // The layout must generate a ColorSelectionItemBinding, or this cast throws.
            val view = parent.inflate2<ColorSelectionItemBinding>(DripResourceIds.drip_item_background_image_end)

            return EndImageViewHolder(
                binding = view,
                clickListener = clickListener
            )
        }
    }
}
