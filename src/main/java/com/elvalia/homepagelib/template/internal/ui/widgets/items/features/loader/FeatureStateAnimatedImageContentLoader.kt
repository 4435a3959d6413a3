/*
 * Emits an animated-image feature item and then progressively loaded copies of it, as a cold flow
 * that runs only when collected. The main media is downloaded first and the placeholder second,
 * each only when it is a file source. Every later copy builds on the previous one, so the final
 * value carries both download states.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import mediaload.MediaSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class FeatureStateAnimatedImageContentLoader(
    private val fileDownloader: FileDownloader
) {
    suspend fun loadItem(
        item: FeatureState.AnimatedImage
    ): Flow<FeatureState.AnimatedImage> = flow {

        // The unloaded item is emitted first, so a collector gets a value even when neither source
        // is a file.
        emit(item)

        var loadedItem = item

        if (item.mediaState is MediaSource.FileSource) {
            val originalAnimatedState = fileDownloader.downloadFileSync(
                url = (loadedItem.mediaState as MediaSource.FileSource).mediaUri
            )

            loadedItem = loadedItem.copy(
                mediaState = (item.mediaState as MediaSource.FileSource).copy(
                    fileDownloadState = originalAnimatedState
                )
            )

            emit(loadedItem)
        }

        if (item.placeholderMediaState is MediaSource.FileSource) {
            val previewAnimatedState = fileDownloader.downloadFileSync(
                (loadedItem.placeholderMediaState as MediaSource.FileSource).mediaUri
            )

            // Copies loadedItem rather than item so that the main media's download state set above
            // is kept.
            loadedItem = loadedItem.copy(
                placeholderMediaState = (item.placeholderMediaState as MediaSource.FileSource).copy(
                    fileDownloadState = previewAnimatedState
                )
            )

            emit(loadedItem)
        }
    }
}
