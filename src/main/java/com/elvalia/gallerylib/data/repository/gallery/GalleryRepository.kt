/*
 * Wraps the folder and media data sources so that each query runs on the IO dispatcher. Callers
 * suspend while the query runs. Media results come back paired with the request that produced
 * them.
 */
package com.elvalia.gallerylib.data.repository.gallery

import media.GalleryMediaRequest
import folder.GalleryFolder
import folder.GalleryFolderDataSource
import com.elvalia.gallerylib.data.common.model.GalleryMediaType
import mediasource.GalleryMediaDataSource
import mediasource.GalleryMediaResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GalleryRepository(
    private val galleryMediaDataSource: GalleryMediaDataSource,
    private val galleryFolderDataSource: GalleryFolderDataSource
) {

    suspend fun getFolders(
        mediaType: GalleryMediaType,
        excludedFolders: List<String>
    ): List<GalleryFolder> {
        // The dispatcher switch keeps the folder query off the caller's thread, which is often the
        // main thread.
        return withContext(Dispatchers.IO) {
            return@withContext galleryFolderDataSource.getFolders(
                galleryMediaType = mediaType,
                excludeFolderNames = excludedFolders
            )
        }
    }

    suspend fun getMediaList(request: GalleryMediaRequest): GalleryMediaResult {
        return withContext(Dispatchers.IO) {
            val mediaResponse: GalleryMediaResponse =
                galleryMediaDataSource.getMediaList(request)

            // Keeping the request with the list lets callers match results to the request they
            // sent.
            return@withContext GalleryMediaResult(
                request = request,
                galleryMediaDataList = mediaResponse.list
            )
        }
    }
}
