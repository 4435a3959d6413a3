/*
 * Tells the paging adapter how to match and compare media rows across list updates.
 */
package gallery.list

import androidx.recyclerview.widget.DiffUtil

object MediaListDiff {

    val diffCallback: DiffUtil.ItemCallback<MediaListItemViewState> =
        object : DiffUtil.ItemCallback<MediaListItemViewState>() {
            override fun areContentsTheSame(
                oldItem: MediaListItemViewState,
                newItem: MediaListItemViewState
            ): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: MediaListItemViewState,
                newItem: MediaListItemViewState
            ): Boolean {
                // Rows are the same item when their source URLs match. Their contents are then
                // compared with data-class equality, so a change to the count, index or duplicate
                // flag rebinds the row.
                return oldItem.mediaItem.source.url == newItem.mediaItem.source.url
            }
        }
}
