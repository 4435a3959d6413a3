/*
 * Turns a before/after image item into a flow of snapshots: the unchanged item first, then, when
 * both media are file sources, a new copy whenever either download reports a new state.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import mediaload.MediaSource

internal class HorizontalSquareStateBeforeAfterMediaItemContentLoader(private val downloader: FileDownloader) {

    suspend fun loadItem(
        item: HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage
    ): Flow<HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage> = flow {
        // Emitted before any download starts, so collectors see the item at once; if either source
        // is not a FileSource, this is the only emission.
        emit(item)

        val mediaBeforeSource = item.mediaStateBefore
        val mediaAfterSource = item.mediaStateAfter

        if(mediaBeforeSource is MediaSource.FileSource && mediaAfterSource is MediaSource.FileSource){
            // combine waits until both download flows have emitted once, then pairs the latest
            // state of each, so every copy carries a state for both images.
            emitAll(
                combine(
                    downloader.downloadFile(mediaBeforeSource.mediaUri),
                    downloader.downloadFile(mediaAfterSource.mediaUri),
                    transform = { fileDownloadStateMediaBefore, mediaSourceAfter ->
                        item.copy(
                            mediaStateBefore = mediaBeforeSource.copy(fileDownloadState = fileDownloadStateMediaBefore), // Update First item with download state
                            mediaStateAfter = mediaAfterSource.copy(fileDownloadState = mediaSourceAfter)
                        )
                    }
                )
            )
        }
    }
}
