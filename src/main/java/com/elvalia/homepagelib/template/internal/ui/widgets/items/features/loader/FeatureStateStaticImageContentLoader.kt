package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.common.MediaState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class FeatureStateStaticImageContentLoader constructor(
    private val fileDownloader: FileDownloader
) {

    suspend fun loadItem(item: FeatureState.StaticImageState): Flow<FeatureState.StaticImageState> {
        // Cold flow: nothing downloads until it is collected, and each collection downloads again.
        return flow {

            // The unchanged item is emitted first so the caller can show it before any download
            // finishes.
            var state = item
            emit(state)

            val thumbnailMedia = item.thumbnailMedia
            if (thumbnailMedia is MediaState.File) {
                val fileDownloadState = fileDownloader.downloadFileSync(thumbnailMedia.mediaUri)
                state = state.copy(
                    thumbnailMedia = thumbnailMedia.copy(fileDownloadState = fileDownloadState)
                )
                emit(state)
            }

            // Read from the updated state so later copies keep the thumbnail result; the last
            // emission carries both download states.
            val fullImageMedia = state.fullMedia
            if (fullImageMedia is MediaState.File) {
                val fileDownloadState = fileDownloader.downloadFileSync(fullImageMedia.mediaUri)

                state = state.copy(
                    fullMedia = fullImageMedia.copy(fileDownloadState = fileDownloadState)
                )
                emit(state)
            }
        }
    }
}
