/*
 * Turns one static square image item into a flow of updated copies. The item is emitted unchanged
 * first, then once per download-state update of its remote files. When both media and placeholder
 * are file sources, their two download flows are combined, so each copy carries the latest state
 * of both. With only one file source, just that flow is mapped, and with none the flow ends after
 * the first emission.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import mediaload.MediaSource

/**
 * A content loader for [HorizontalSquareState.HorizontalSquareItem.StaticImage]: remote media and
 * placeholder files are downloaded, and each download state is emitted with the item.
 */
internal class HorizontalSquareStateStaticMediaItemContentLoader(
    private val downloader: FileDownloader,
) {

    /**
     * Only builds a cold flow; no download starts until it is collected.
     */
    suspend fun loadItem(item: HorizontalSquareState.HorizontalSquareItem.StaticImage): Flow<HorizontalSquareState.HorizontalSquareItem.StaticImage> {
        return flow {
            emit(item)

            // Copied to locals so that the is-checks in the when smart-cast them to FileSource.
            val mediaState = item.mediaState
            val placeholderMediaState = item.placeholderMediaState

            when {
                mediaState is MediaSource.FileSource && placeholderMediaState is MediaSource.FileSource -> {
                    // combine waits until both downloads have emitted once, then emits on every
                    // later update of either, always pairing the latest media state with the
                    // latest placeholder state.
                    emitAll(
                        combine(
                            downloader.downloadFile(mediaState.mediaUri),
                            downloader.downloadFile(placeholderMediaState.mediaUri),
                        ) { media, placeholder ->
                            item.copy(
                                mediaState = mediaState.copy(fileDownloadState = media),
                                placeholderMediaState = placeholderMediaState.copy(fileDownloadState = placeholder),
                            )
                        },
                    )
                }

                mediaState is MediaSource.FileSource -> {
                    emitAll(
                        downloader.downloadFile(mediaState.mediaUri).map {
                            // Each copy starts from the original item; only mediaState changes, so
                            // nothing earlier is lost.
                            item.copy(mediaState = mediaState.copy(fileDownloadState = it))
                        },
                    )
                }

                placeholderMediaState is MediaSource.FileSource -> {
                    emitAll(
                        downloader.downloadFile(placeholderMediaState.mediaUri).map {
                            // Reached only when the media is not a file source, so only the
                            // placeholder is downloaded.
                            item.copy(placeholderMediaState = placeholderMediaState.copy(fileDownloadState = it))
                        },
                    )
                }
            }
        }
    }
}
