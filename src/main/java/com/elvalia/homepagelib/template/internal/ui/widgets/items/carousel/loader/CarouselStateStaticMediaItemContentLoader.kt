package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselStaticImageItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mediaload.MediaSource

internal class CarouselStateStaticMediaItemContentLoader(
    private val downloader: FileDownloader
) {
    /**
     * The flow emits one to three items: the item as given, then after each finished download of
     * its placeholder and media files.
     */
    suspend fun loadItem(
        item: CarouselStaticImageItem
    ): Flow<CarouselStaticImageItem> = flow {
        emit(item)

        var loadedItem = item
        val placeholderSource = item.placeholderMediaSource
        val mediaSource = item.mediaSource

        // The placeholder is shown first, so it is downloaded first.
        if (placeholderSource is MediaSource.FileSource) {
            loadedItem = loadedItem.copy(
                placeholderMediaSource = placeholderSource.copy(
                    fileDownloadState = downloader.downloadFileSync(placeholderSource.mediaUri)
                )
            )
            emit(loadedItem)
        }

        if (mediaSource is MediaSource.FileSource) {
            loadedItem = loadedItem.copy(
                mediaSource = mediaSource.copy(
                    fileDownloadState = downloader.downloadFileSync(mediaSource.mediaUri)
                )
            )
            emit(loadedItem)
        }
    }
}
