/*
 * Emits a before/after image feature item and then progressively loaded copies of it, as a cold
 * flow that runs only when collected. The placeholder is downloaded first when it is a file
 * source. The after and before images come next, in that order, and only together. Each emission
 * builds on the previous copy, so the last one holds every download state.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import mediaload.MediaSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class FeatureStateBeforeAfterImageContentLoader(
    private val fileDownloader: FileDownloader
) {
    suspend fun loadItem(
        item: FeatureState.BeforeAfterImage
    ): Flow<FeatureState.BeforeAfterImage> = flow {

        // The unchanged item comes first, so a collector gets one value even when nothing is
        // downloaded.
        emit(item)

        var loadedItem = item

        if (item.placeholderMediaState is MediaSource.FileSource) {
            val result = fileDownloader.downloadFileSync(
                (item.placeholderMediaState as MediaSource.FileSource).mediaUri
            )

            loadedItem = loadedItem.copy(
                placeholderMediaState = (item.placeholderMediaState as MediaSource.FileSource).copy(
                    fileDownloadState = result
                )
            )
            emit(loadedItem)
        }

        // Before and after images are only loaded when both are files
        if (item.mediaStateAfter is MediaSource.FileSource && item.mediaStateBefore is MediaSource.FileSource) {

            val afterResult = fileDownloader.downloadFileSync(
                (item.mediaStateAfter as MediaSource.FileSource).mediaUri
            )

            val beforeResult = fileDownloader.downloadFileSync(
                (item.mediaStateBefore as MediaSource.FileSource).mediaUri
            )

            // Both states go into one copy, so collectors never see one side loaded without the
            // other. Building on loadedItem keeps the placeholder result from the step above.
            loadedItem = loadedItem.copy(
                mediaStateAfter = (item.mediaStateAfter as MediaSource.FileSource).copy(
                    fileDownloadState = afterResult
                ),
                mediaStateBefore = (item.mediaStateBefore as MediaSource.FileSource).copy(
                    fileDownloadState = beforeResult
                )
            )

            emit(loadedItem)
        }
    }
}
