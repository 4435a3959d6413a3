/*
 * Loads pages of gallery media and the folder list through one repository built from a media data
 * source and a folder data source, both made from the given context. Each call reads the current
 * config for media type and excluded folders. The folder name in a request picks whether the page
 * spans all albums or one named album.
 */
package com.elvalia.gallerylib.data.controller

import android.content.Context
import com.elvalia.gallerylib.data.datasource.facedetection.local.FaceDetectionDatabase
import com.elvalia.gallerylib.data.repository.gallery.GalleryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import media.AlbumSelector
import media.MediaItem
import media.GalleryMediaRequest
import folder.GalleryFolder
import folder.GalleryFolderDataSource
import mediasource.GalleryMediaDataSource

class GalleryController(
    context: Context,
    galleryControllerConfig: GalleryControllerConfig,
) {
    private val local = GalleryMediaDataSource(
        context = context,
    )

    private val mediaStore = GalleryFolderDataSource(
        context = context,
    )

    private val repository = GalleryRepository(
        galleryMediaDataSource = local,
        galleryFolderDataSource = mediaStore,
    )

    private val faceDetectionDao = lazy {
        FaceDetectionDatabase.getDatabase(context).faceDetectionDao()
    }

    /**
     * Other classes can read this but only this class can reassign it; both load methods read it
     * on each call, so a new value applies from the next load onward.
     */
    var config: GalleryControllerConfig = galleryControllerConfig
        private set

    /**
     * Runs on the IO dispatcher; the page number and page size come from the request, while media
     * type and excluded folders come from config.
     */
    suspend fun loadPage(request: GalleryRequest): List<MediaItem> = withContext(Dispatchers.IO) {
        val albumSelector = createSelector(request.folderName)
        val mediaRequest = GalleryMediaRequest(
            config.mediaType,
            config.excludedFolderList,
            page = request.page,
            limit = request.mediaPageSize,
            selector = albumSelector,
        )
        // Each media entry is wrapped concurrently, then all results are collected
        repository.getMediaList(mediaRequest).getGalleryMediaDataList()
            .map { async { MediaItem(galleryMedia = it) } }
            .awaitAll()
    }

    /**
     * Unlike loadPage, this does not switch dispatcher, so the repository call decides the
     * thread.
     */
    suspend fun loadFolders(): List<GalleryFolder> {
        return repository.getFolders(
            mediaType = config.mediaType,
            excludedFolders = config.excludedFolderList,
        )
    }

    /**
     * A null or empty folder name, for example "", selects every album of the configured media
     * type; any other name selects only that album.
     */
    private fun createSelector(folderName: String?): AlbumSelector =
        if (folderName.isNullOrEmpty()) {
            AlbumSelector.AllAlbumsSelector(selectedMediaType = config.mediaType)
        } else {
            AlbumSelector.AlbumNameSelector(folderName)
        }
}
