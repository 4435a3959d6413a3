package com.elvalia.gallerylib.data.controller

import android.content.Context
import com.elvalia.gallerylib.data.datasource.facedetection.local.FaceDetectionDatabase
import com.elvalia.gallerylib.data.repository.gallery.GalleryRepository
import filesystem.FileSystemHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import localgallery.GalleryDataSource
import media.AlbumSelector
import media.MediaItem
import media.MediaRequest
import mediastore.Album
import mediastore.MediaStoreDataSource

class GalleryController(
    context: Context,
    galleryControllerConfig: GalleryControllerConfig,
) {
    private val local = GalleryDataSource(
        context = context,
        fileSystemHelper = FileSystemHelper(),
    )

    private val mediaStore = MediaStoreDataSource(
        context = context,
    )

    private val repository = GalleryRepository(
        localGalleryDataSource = local,
        mediaStoreDataSource = mediaStore,
    )

    /**
     * The database is opened only when this value is first read, not when the controller is built.
     */
    private val faceDetectionDao = lazy {
        FaceDetectionDatabase.getDatabase(context).faceDetectionDao()
    }

    /**
     * Only this class can replace it, and every request reads the current value.
     */
    var config: GalleryControllerConfig = galleryControllerConfig
        private set

    /**
     * Runs on the IO dispatcher, so callers may start it from the main thread. awaitAll keeps
     * input order, so items stay in repository order.
     */
    suspend fun getMediaItems(request: GetMediaRequest): List<MediaItem> = withContext(Dispatchers.IO) {
        val albumSelector = createSelector(request.folderName)
        val mediaRequest = MediaRequest(
            config.mediaFilter,
            page = request.page,
            limit = request.limit,
            selector = albumSelector,
        )
        // Each media entry is wrapped concurrently, then all results are collected
        repository.getMediaList(mediaRequest).getGalleryMediaDataList()
            .map { async { MediaItem(galleryMedia = it) } }
            .awaitAll()
    }

    /**
     * Unlike getMediaItems, this does not switch dispatcher, so the repository call decides the
     * thread.
     */
    suspend fun getFolders(): List<Album> {
        return repository.getFolders(
            config.mediaFilter,
            mediaType = config.mediaType,
        )
    }

    /**
     * A null or empty name selects all albums of the configured media type, and any other name
     * selects only that album.
     */
    private fun createSelector(folderName: String?): AlbumSelector =
        if (folderName.isNullOrEmpty()) {
            AlbumSelector.AllAlbumsSelector(selectedMediaType = config.mediaType)
        } else {
            AlbumSelector.AlbumNameSelector(folderName)
        }
}
