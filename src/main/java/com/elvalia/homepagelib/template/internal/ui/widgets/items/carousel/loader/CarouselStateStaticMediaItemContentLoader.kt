package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselStaticImageItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mediaload.MediaSource

internal class CarouselStateStaticMediaItemContentLoader(
    private val downloader: FileDownloader
) {
    suspend fun loadItem(
        item: CarouselStaticImageItem
    ): Flow<CarouselStaticImageItem> = loadPlaceholderThenMedia(
        item, item.placeholderMediaSource, item.mediaSource, downloader,
        { copy(placeholderMediaSource = it) }, { copy(mediaSource = it) }
    )
}

/**
 * The flow of a carousel card with a placeholder and one media file (static, animated and
 * cross-promo cards) emits one to three items: the item as given, then after each finished download
 * of its placeholder and media files.
 */
internal fun <T> loadPlaceholderThenMedia(
    item: T,
    placeholderSource: MediaSource,
    mediaSource: MediaSource,
    downloader: FileDownloader,
    withPlaceholder: T.(MediaSource) -> T,
    withMedia: T.(MediaSource) -> T
): Flow<T> = flow {
    emit(item)

    var loadedItem = item

    // The placeholder is shown first, so it is downloaded first.
    if (placeholderSource is MediaSource.FileSource) {
        loadedItem = loadedItem.withPlaceholder(
            placeholderSource.copy(fileDownloadState = downloader.downloadFileSync(placeholderSource.mediaUri))
        )
        emit(loadedItem)
    }

    if (mediaSource is MediaSource.FileSource) {
        loadedItem = loadedItem.withMedia(
            mediaSource.copy(fileDownloadState = downloader.downloadFileSync(mediaSource.mediaUri))
        )
        emit(loadedItem)
    }
}
