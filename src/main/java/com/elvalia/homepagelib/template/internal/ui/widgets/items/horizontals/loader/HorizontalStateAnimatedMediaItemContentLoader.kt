/*
 * Turns an animated image item into a cold flow of that item whose file sources carry their
 * download state as it changes. The unchanged item comes first. When the main media is a file
 * source, copies with FileDownloader's reported states follow. The placeholder is tracked too only
 * when it is also a file source. Nothing downloads until the returned flow is collected.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import mediaload.MediaSource.FileSource

internal class HorizontalStateAnimatedMediaItemContentLoader(private val fileDownloader: FileDownloader) {

    /**
     * Loads horizontal state animated media item. If source is file performs download
     * and converts source to file with file download state.
     */
    suspend fun loadItem(item: HorizontalState.ItemState.AnimatedImage): Flow<HorizontalState.ItemState.AnimatedImage> {
        return flow {
            // Emitting the input first lets it render before any download state exists; if neither
            // branch below matches, this is the only emission.
            emit(item)

            val firstSource = item.mediaState
            val secondSource = item.placeholderMediaState

                if (firstSource is FileSource && secondSource is FileSource) {
                    val flow1 = fileDownloader.downloadFile(firstSource.mediaUri)
                    val flow2 = fileDownloader.downloadFile(secondSource.mediaUri)
                    // combine waits until both downloads have reported once, then emits on each
                    // new state from either, paired with the latest from the other.
                    flow1.combine(flow2) { firstDownloadState, secondDownloadState ->
                        item.copy(
                            mediaState = firstSource.copy(
                                fileDownloadState = firstDownloadState
                            ),
                            placeholderMediaState = secondSource.copy(
                                fileDownloadState = secondDownloadState
                            )
                        )
                    }.let { emitAll(it) }
                } else if (firstSource is FileSource) {
                    // Every copy is built from the original item, so each emission carries only
                    // the media's current download state.
                    fileDownloader.downloadFile(firstSource.mediaUri).map { downloadState ->
                        item.copy(
                            mediaState = firstSource.copy(
                                fileDownloadState = downloadState
                            )
                        )
                    }.let { emitAll(it) }
                }
        }
    }
}
