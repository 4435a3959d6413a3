package zenlania.background.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import app.drip.databinding.PreviewSelectionItemBinding
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundItemViewState
import com.elvalia.imagedriplib.view.main.model.Origin
import lm.BackgroundItemViewState
import app.ui.inflate2

/**
 * Start image view holder, a kind of background view holder for given view state
 */
class StartImageViewHolder(
    private val binding: PreviewSelectionItemBinding,
    private val clickListener: ((adapterPosition: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit)?,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set once per holder; the bound state is looked up when clicked, so recycling needs no
     * re-registration.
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
        // Requires bind to have run first: selection stays null until then and the assertion
        // throws. The position may be RecyclerView.NO_POSITION mid-removal.
        clickListener?.invoke(bindingAdapterPosition, binding.selection!!)
    }

    /**
     * Loads the icon from assets or from its remote path depending on origin and binds the view state
     */
    fun bind(viewState: ImageBackgroundItemViewState) {
        when (viewState.getOrigin()) {
            // Asset icon paths are relative to the assets root; remote ones are used unchanged.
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
        // Applies the selection at once instead of on the next frame, so recycled holders show no
        // stale state.
        binding.executePendingBindings()
    }

    companion object Factory {
        /**
         * Creates and returns a StartImageViewHolder
         */
        fun create(
            parent: ViewGroup,
            clickListener: ((adapterPosition: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit)?
        ): StartImageViewHolder {
            // The layout must generate a PreviewSelectionItemBinding, or this cast throws.
            val view = parent.inflate2<PreviewSelectionItemBinding>(DripResourceIds.drip_item_background_image_start)

            return StartImageViewHolder(
                binding = view,
                clickListener = clickListener
            )
        }
    }
}
