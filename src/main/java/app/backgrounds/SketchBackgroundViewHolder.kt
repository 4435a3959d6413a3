/*
 * Implements the RecyclerView row for one sketch background option. create inflates the row
 * through data binding, and bind stores the view state and loads the icon URL into the image view.
 * A row click first calls select with the holder's adapter position, then passes the bound state
 * to the optional callback.
 */
package app.backgrounds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.elvalia.imagesketchlib.R
import sketchitem.SketchBackgroundItemViewState
import sketchitem.SketchItemViewState
import com.elvalia.imagesketchlib.databinding.ItemSketchBackgroundBinding

class SketchBackgroundViewHolder(
    private val binding: ItemSketchBackgroundBinding,
    private val onItemClick: ((sketchBackgroundItemViewState: SketchBackgroundItemViewState) -> Unit)?
): RecyclerView.ViewHolder(binding.root) {
    /**
     * The listener is set once per holder and reads binding.viewState at click time, so it always
     * acts on whatever bind set last. A click before any bind finds null and does nothing.
     */
    init {
        binding.root.setOnClickListener {
            onItemClicked(this, it)
        }
    }
    fun bind(viewState: SketchBackgroundItemViewState) {
        binding.viewState = viewState
        // The thumbnail iconUrl is loaded, not imageUrl, and this runs again on every rebind of a
        // recycled holder.
        ImageLoader.requestBuilder()
            .load(viewState.iconUrl)
            .into(binding.imageView)
        // Applying the binding immediately keeps a recycled row from briefly showing the previous
        // item's state.
        binding.executePendingBindings()
    }
    companion object {
        fun create(parent: ViewGroup, onItemClick: ((sketchBackgroundItemViewState: SketchBackgroundItemViewState) -> Unit)?): SketchBackgroundViewHolder {
            val binding = DataBindingUtil.inflate<ItemSketchBackgroundBinding>(
                LayoutInflater.from(parent.context), R.layout.item_sketch_background, parent, false
            )
            return SketchBackgroundViewHolder(binding, onItemClick)
        }
        private fun onItemClicked(holder: SketchBackgroundViewHolder, view: View) {
            val sketchItemViewState: SketchItemViewState? = holder.binding.viewState
            // bindingAdapterPosition can be NO_POSITION (-1) if the holder has left the adapter;
            // it is passed on as is. select runs before the callback.
            sketchItemViewState?.select(holder.bindingAdapterPosition)
            val sketchBackgroundItemViewState: SketchBackgroundItemViewState = holder.binding.viewState ?: return
            val onClick = holder.onItemClick ?: return
            onClick(sketchBackgroundItemViewState)
        }
    }
}
