/*
 * Turns a static-image feature state into a cold flow of progressively updated copies, so a
 * collector can render each stage as files arrive. It emits the unchanged item, then the copy
 * carrying the placeholder download result, then the one carrying the full image result.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import mediaload.MediaSource
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class FeatureStateStaticImageContentLoader constructor(
    private val fileDownloader: FileDownloader
) {

    suspend fun loadItem(item: FeatureState.StaticImage): Flow<FeatureState.StaticImage> {
        return flow {

            var state = item
            emit(state)

            val placeholderMediaState = item.placeholderMediaState
            if (placeholderMediaState is MediaSource.FileSource) {
                val fileDownloadState = fileDownloader.downloadFileSync(placeholderMediaState.mediaUri)
                state = state.copy(
                    placeholderMediaState = placeholderMediaState.copy(fileDownloadState = fileDownloadState)
                )
                emit(state)
            }

            // Reading from state rather than item keeps the placeholder result in later copies;
            // the flow emits one to three values, depending on which media are file sources.
            val fullImageMedia = state.mediaState
            if (fullImageMedia is MediaSource.FileSource) {
                val fileDownloadState = fileDownloader.downloadFileSync(fullImageMedia.mediaUri)

                state = state.copy(
                    mediaState = fullImageMedia.copy(fileDownloadState = fileDownloadState)
                )
                emit(state)
            }
        }
    }
}
