/*
 * Turns a static-image item into a flow of updated copies: the item itself first, then copies
 * carrying download states for its file-backed media. FileDownloader supplies one state flow per
 * URI, and each update becomes a new copy of the item. Items whose media is not a file source emit
 * only once.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import mediaload.MediaSource

internal class HorizontalStateStaticMediaItemContentLoader(
    private val fileDownloader: FileDownloader
) {

    suspend fun loadItem(item: HorizontalState.ItemState.StaticImage): Flow<HorizontalState.ItemState.StaticImage> =
        flow {
            // Lets collectors show the item before any download state arrives.
            emit(item)

            when {
                item.mediaState is MediaSource.FileSource && item.placeholderMediaState is MediaSource.FileSource -> {
                    val flowMedia = fileDownloader.downloadFile(item.mediaState.mediaUri)
                    val flowThumbnail = fileDownloader.downloadFile(item.placeholderMediaState.mediaUri)

                    // combine waits until both downloads report a state, then emits a copy
                    // whenever either one updates.
                    emitAll(
                        combine(flowMedia, flowThumbnail) { media, thumbnail ->
                            item.copy(
                                mediaState = item.mediaState.copy(fileDownloadState = media),
                                placeholderMediaState = item.placeholderMediaState.copy(fileDownloadState = thumbnail)
                            )
                        }
                    )

                }
                // The placeholder is not a file source here, so it is left as given.
                item.mediaState is MediaSource.FileSource -> {
                    val flowMedia = fileDownloader.downloadFile(item.mediaState.mediaUri)
                    emitAll(flowMedia.map { media ->
                        item.copy(mediaState = item.mediaState.copy(fileDownloadState = media))
                    })
                }
            }
        }
}
