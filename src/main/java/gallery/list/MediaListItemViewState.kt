/*
 * Per-row gallery state: the media item and its selection badge data.
 */
package gallery.list

import media.MediaItem

data class MediaListItemViewState(
    val mediaItem: MediaItem,
    val addedCount: Int,
    val addedIndex: Int,
    val allowDuplicatedSelection: Boolean,
)
