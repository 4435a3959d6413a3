package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import com.elvalia.homepagelib.template.internal.ui.common.MediaState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class FeatureStateBeforeAfterImageContentLoader(
    private val fileDownloader: FileDownloader
) {
    suspend fun loadItem(
        item: FeatureState.BeforeAfterImageFeatureState
    ): Flow<FeatureState.BeforeAfterImageFeatureState> = flow {

        // Collectors get the item at once, before any download. Sources that are not files pass
        // through unchanged.
        emit(item)

        var loadedItem = item

        if (item.resultSource is MediaState.File) {
            val result = fileDownloader.downloadFileSync(
                (item.resultSource as MediaState.File).mediaUri
            )

            loadedItem = loadedItem.copy(
                resultSource = (item.resultSource as MediaState.File).copy(
                    fileDownloadState = result
                )
            )
            emit(loadedItem)
        }

        // Before and after images are only loaded when both are files
        if (item.afterSource is MediaState.File && item.beforeSource is MediaState.File) {

            // Both downloads finish before a single emission, so collectors never see one side of
            // the pair updated without the other.
            val afterResult = fileDownloader.downloadFileSync(
                (item.afterSource as MediaState.File).mediaUri
            )

            val beforeResult = fileDownloader.downloadFileSync(
                (item.beforeSource as MediaState.File).mediaUri
            )

            // Built from loadedItem so the already downloaded result source is kept.
            loadedItem = loadedItem.copy(
                afterSource = (item.afterSource as MediaState.File).copy(
                    fileDownloadState = afterResult
                ),
                beforeSource = (item.beforeSource as MediaState.File).copy(
                    fileDownloadState = beforeResult
                )
            )

            emit(loadedItem)
        }
    }
}
