/*
 * Turns one before/after carousel item into a flow of progressively more complete copies as its
 * files download. The unchanged item is emitted first. Next comes a copy carrying the
 * placeholder's download state. Last comes a copy carrying the before and after states. Each later
 * copy builds on the previous one, so earlier download states are kept.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.BeforeAfterCarouselItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mediaload.MediaSource

internal class CarouselStateBeforeAfterMediaItemContentLoader(
    private val fileDownloader: FileDownloader
) {
    suspend fun loadItem(
        item: BeforeAfterCarouselItem
    ): Flow<BeforeAfterCarouselItem> = flow {
        // Emitted before any download so collectors can show the item straight away.
        emit(item)

        val mediaFileSource = item.placeholderMediaSource
        val beforeMediaSource = item.beforeMediaSource
        val afterMediaSource = item.afterMediaSource

        // download the item's own media first and emit the intermediate state
        var beforeAfterMediaItemWithStateFlow = item
        // Non-file placeholders skip this step, and the item keeps its original placeholder
        // source.
        if (mediaFileSource is MediaSource.FileSource) {
            val mediaFileState = fileDownloader.downloadFileSync(mediaFileSource.mediaUri)

            val beforeAfterMediaItemWithState = beforeAfterMediaItemWithStateFlow.copy(
                placeholderMediaSource = mediaFileSource.copy(
                    fileDownloadState = mediaFileState
                )
            )

            // Later copies start from this one; copying from item instead would drop the
            // placeholder's download state.
            beforeAfterMediaItemWithStateFlow = beforeAfterMediaItemWithState
            emit(beforeAfterMediaItemWithState)
        }

        // also download contents for before and after
        if (beforeMediaSource is MediaSource.FileSource && afterMediaSource is MediaSource.FileSource) {

            // Runs only when both sources are files; if just one is, neither downloads and no
            // final copy is emitted.
            val beforeState = fileDownloader.downloadFileSync(beforeMediaSource.mediaUri)
            val afterState = fileDownloader.downloadFileSync(afterMediaSource.mediaUri)

            val beforeAfterMediaItemFinal = beforeAfterMediaItemWithStateFlow.copy(
                beforeMediaSource = beforeMediaSource.copy(
                    fileDownloadState = beforeState
                ),
                afterMediaSource = afterMediaSource.copy(
                    fileDownloadState = afterState
                )
            )

            // With all three sources as files the flow emits three items; with none, only the
            // original.
            emit(beforeAfterMediaItemFinal)
        }
    }
}
