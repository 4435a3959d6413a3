package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import com.elvalia.homepagelib.template.internal.ui.common.MediaState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class FeatureStateAnimatedImageContentLoader(
    private val fileDownloader: FileDownloader
) {
    /**
     * A cold flow, so each collection repeats the downloads. It emits the item as given, then once
     * more after each file download: at most three values.
     */
    suspend fun loadItem(
        item: FeatureState.AnimatedImageFeatureState
    ): Flow<FeatureState.AnimatedImageFeatureState> = flow {

        emit(item)

        // Holds the results so far, so the preview emission still carries the downloaded original
        // source.
        var loadedItem = item

        if (item.originalSource is MediaState.File) {
            val originalAnimatedState = fileDownloader.downloadFileSync(
                url = (loadedItem.originalSource as MediaState.File).mediaUri
            )

            loadedItem = loadedItem.copy(
                originalSource = (item.originalSource as MediaState.File).copy(
                    fileDownloadState = originalAnimatedState
                )
            )

            emit(loadedItem)
        }

        if (item.previewSource is MediaState.File) {
            // Runs only after the original download has returned.
            val previewAnimatedState = fileDownloader.downloadFileSync(
                (loadedItem.previewSource as MediaState.File).mediaUri
            )

            loadedItem = loadedItem.copy(
                previewSource = (item.previewSource as MediaState.File).copy(
                    fileDownloadState = previewAnimatedState
                )
            )

            emit(loadedItem)
        }
    }
}
