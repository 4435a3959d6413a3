/*
 * Pairs a media request with the media sources loaded for it, and exposes the list through a
 * getter.
 */
package com.elvalia.gallerylib.data.repository.gallery

import media.GalleryMediaRequest
import media.MediaItemSource

data class GalleryMediaResult(
    val request: GalleryMediaRequest,
    private val galleryMediaDataList: List<MediaItemSource>
) {

    fun getGalleryMediaDataList(): List<MediaItemSource> {
        return galleryMediaDataList
    }
}
