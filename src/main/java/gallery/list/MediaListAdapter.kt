/*
 * Pages gallery media into a RecyclerView. Each holder shows a thumbnail, a play icon and duration
 * for videos, and a selection badge. Items arrive through PagingDataAdapter and are diffed with
 * MediaListDiff. Clicks go through the holder's stored item to the click listener.
 */
package gallery.list

import android.animation.AnimatorInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gallery.formatDuration
import media.MediaItemSource
import com.bumptech.glide.Glide
import gallerylib.R

class MediaListAdapter :
    PagingDataAdapter<MediaListItemViewState, MediaListAdapter.MediaViewHolder>(MediaListDiff.diffCallback) {

    /**
     * Read when a holder is created and copied into it. Set it before the list creates views,
     * because later changes do not reach holders that already exist.
     */
    var onItemClickListener: ((MediaListItemViewState) -> Unit)? = null

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        // getItem may return null for a paging placeholder, and bind accepts that.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        return MediaViewHolder.create(parent, onItemClickListener)
    }

    class MediaViewHolder(
        view: View,
        var onItemClickListener: ((MediaListItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(view) {

        private val thumbnailView: ImageView = itemView.findViewById(R.id.imageViewMediaItem)
        private val playIconView: ImageView = itemView.findViewById(R.id.imageViewPlayIcon)
        private val durationView: TextView = itemView.findViewById(R.id.textViewVideoDuration)
        private val addedCountView: TextView = itemView.findViewById(R.id.textViewAddedCount)

        /**
         * The item last bound here. Clicks read it, so a recycled holder reports its current item.
         */
        var item: MediaListItemViewState? = null

        init {
            view.stateListAnimator = AnimatorInflater.loadStateListAnimator(
                view.context,
                R.animator.gallerylib_item_animator
            )
            // The click goes to onItemClicked, which looks up the item at click time and not at
            // construction.
            view.setOnClickListener { onItemClicked(this, it) }
        }

        /**
         * For a null item only the stored item is cleared, so clicks do nothing. The views keep
         * whatever they showed before.
         */
        fun bind(item: MediaListItemViewState?) {
            this.item = item

            // The thumbnail is decoded at a fixed square size and center-cropped, which keeps the
            // memory per cell bounded.
            item?.let { itemState ->
                Glide.with(thumbnailView).load(itemState.mediaItem.source.url)
                    .override(ITEM_THUMBNAIL_SIZE, ITEM_THUMBNAIL_SIZE).centerCrop().into(thumbnailView)

                when (itemState.mediaItem.source) {
                    is MediaItemSource.Image -> {
                        playIconView.visibility = View.GONE
                        durationView.visibility = View.GONE
                    }

                    is MediaItemSource.Video -> {
                        playIconView.visibility = View.VISIBLE
                        durationView.visibility = View.VISIBLE
                        val videoSource = itemState.mediaItem.source as MediaItemSource.Video
                        durationView.text = videoSource.duration.formatDuration()
                    }
                }

                // For example, with duplicates off and addedIndex 0 the badge reads "1". With
                // duplicates on and addedCount 3 it reads "3".
                if (itemState.addedCount > 0) {
                    addedCountView.visibility = View.VISIBLE
                    // With duplicates allowed the badge shows how often the item was added,
                    // otherwise its 1-based position in the selection.
                    val textCount = if (itemState.allowDuplicatedSelection) {
                        itemState.addedCount
                    } else {
                        itemState.addedIndex + 1
                    }
                    addedCountView.text = textCount.toString()
                } else {
                    addedCountView.visibility = View.GONE
                    // The text is cleared as well, so a recycled view never keeps an old count.
                    addedCountView.text = ""
                }
            }
        }

        companion object {

            /**
             * Pixel size passed to Glide's override for both width and height.
             */
            private const val ITEM_THUMBNAIL_SIZE = 300

            fun create(
                parent: ViewGroup,
                onItemClickListener: ((MediaListItemViewState) -> Unit)?
            ): MediaViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_gallery_lib_media_list_item, parent, false)
                return MediaViewHolder(view, onItemClickListener)
            }

            /**
             * Does nothing if no item is bound or no listener is set.
             */
            private fun onItemClicked(holder: MediaViewHolder, view: View) {
                holder.item?.let { item ->
                    holder.onItemClickListener?.invoke(item)
                }
            }
        }
    }
}
