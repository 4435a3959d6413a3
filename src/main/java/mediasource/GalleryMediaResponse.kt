/*
 * The media items of one page, newest first.
 */
package mediasource

import media.MediaItemSource

data class GalleryMediaResponse(val list: List<MediaItemSource>)
