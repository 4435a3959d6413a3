/*
 * Shows the chosen media as a row of thumbnails: real items load through Glide and show a remove
 * button, while placeholders show a fixed drawable with no button. setItems diffs the new list
 * against the stored one with SelectedMediaDiffCallback, dispatches the changes, then replaces the
 * stored list. The click listener is passed into each view holder when it is created, so
 * setOnItemClickListener should be called before holders exist; holders made earlier keep the
 * listener they were given.
 */
package gallery.selectedlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvalia.gallerylib.ui.view.selectedlist.SelectedMediaItemViewState
import gallerylib.R

class SelectedMediaAdapter : RecyclerView.Adapter<SelectedMediaAdapter.SelectedMediaViewHolder>() {

    val items = ArrayList<SelectedMediaItemViewState>()
    private var onItemClickListener: ((SelectedMediaItemViewState) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedMediaViewHolder {
        return SelectedMediaViewHolder.create(parent, onItemClickListener)
    }

    override fun onBindViewHolder(holder: SelectedMediaViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun setOnItemClickListener(listener: ((SelectedMediaItemViewState) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setItems(selectedMediaUris: List<SelectedMediaItemViewState>) {
        // The callback reads items itself as the old list, so the diff must be computed here,
        // before items is cleared below.
        val diffCallback: DiffUtil.Callback = SelectedMediaDiffCallback(items, selectedMediaUris)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        // Swapping after dispatch is fine because the notify calls from dispatchUpdatesTo do not
        // bind rows at once, and the diff has already finished reading the old contents.
        items.clear()
        items.addAll(selectedMediaUris)
    }

    override fun getItemCount() = items.size

    /**
     * clickListener is fixed at creation by the adapter's create call and is not refreshed when
     * the adapter's listener changes.
     */
    class SelectedMediaViewHolder(
        private val view: View,
        var clickListener: ((SelectedMediaItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(view) {

        private val removeImageView = view.findViewById<ImageView>(R.id.imageViewRemove)
        private val mediaImageView = view.findViewById<ImageView>(R.id.imageViewMediaItem)
        /**
         * Remembers the last bound item so a remove click reports whichever item this recycled
         * holder is showing now.
         */
        private var selectedItem: SelectedMediaItemViewState? = null

        init {
            removeImageView.setOnClickListener(::onRemoveClick)
        }

        private fun onRemoveClick(view: View) {
            // Placeholder items cannot be removed.
            selectedItem?.let {
                if (!it.isPlaceholder()) {
                    clickListener?.invoke(it)
                }
            }
        }

        fun bind(itemViewState: SelectedMediaItemViewState) {
            selectedItem = itemViewState
            // Placeholders hide the remove button; the other branch must set it visible again
            // because holders are recycled between both kinds.
            if (itemViewState.isPlaceholder()) {
                mediaImageView.setImageResource(R.drawable.bg_gallerylib_multiselection_item_placeholder)
                removeImageView.visibility = View.GONE
            } else {
                // Glide loads at 300 by 300 pixels and center-crops, so thumbnail memory stays
                // bounded whatever the source size.
                Glide.with(mediaImageView).load(itemViewState.uri).override(300, 300).centerCrop()
                    .into(mediaImageView)
                removeImageView.visibility = View.VISIBLE
            }
        }

        companion object {
            fun create(
                parent: ViewGroup,
                listener: ((SelectedMediaItemViewState) -> Unit)?
            ): SelectedMediaViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout
                        .view_gallery_lib_selected_media_list_item, parent, false
                )
                return SelectedMediaViewHolder(view, listener)
            }
        }

    }

}
