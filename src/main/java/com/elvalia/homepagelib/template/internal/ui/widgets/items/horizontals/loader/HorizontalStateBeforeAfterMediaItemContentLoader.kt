/*
 * Turns a before/after image item into a cold flow of that item whose two file sources carry their
 * current download states. The unchanged item is emitted first. Downloads start only on
 * collection, and only when both sources are file sources.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import mediaload.MediaSource.FileSource

internal class HorizontalStateBeforeAfterMediaItemContentLoader(private val fileDownloader: FileDownloader) {

    /**
     * Loads horizontal state before/after media item. If both sources are files performs download
     * and converts sources to files with file download state.
     */
    suspend fun loadItem(item: HorizontalState.ItemState.BeforeAfterImage): Flow<HorizontalState.ItemState.BeforeAfterImage> {
        return flow {
            // Emitted so the item can be shown at once; when either source is not a file source,
            // the flow completes after this value.
            emit(item)

            val beforeSource = item.mediaStateBefore
            val afterSource = item.mediaStateAfter

            if (beforeSource is FileSource && afterSource is FileSource) {
                val flow1 = fileDownloader.downloadFile(beforeSource.mediaUri)
                val flow2 = fileDownloader.downloadFile(afterSource.mediaUri)

                // combine emits nothing until both downloads have reported a state, then re-emits
                // on each update from either side, always copying the original item.
                flow1.combine(flow2) { firstDownloadState, secondDownloadState ->
                    item.copy(
                        mediaStateBefore = beforeSource.copy(
                            fileDownloadState = firstDownloadState
                        ),
                        mediaStateAfter = afterSource.copy(
                            fileDownloadState = secondDownloadState
                        )
                    )
                }.let { emitAll(it) }
            }
        }
    }
}
