package com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.loader

import com.elvalia.homepagelib.template.internal.downloader.DownloadResult
import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import mediaload.MediaSource.FileSource

/**
 * Loads all file types of the content.
 */
internal class SingleCardStateMultipleImageItemContentLoader(private val fileDownloader: FileDownloader) {

    suspend fun loadItem(item: SingleCardWithTransitiveImagesState) = flow {
        var outItem = item
        // Collectors get the unmodified item before any download starts.
        emit(outItem)

        // Common operation for placeholder media.
        val placeholderMediaState = outItem.placeholderMediaState
        if (placeholderMediaState is FileSource) {
            val placeholderMediaFileState = fileDownloader.downloadFileSync(placeholderMediaState.mediaUri)
            val updatedPlaceholderMediaState = placeholderMediaState.copy(fileDownloadState = placeholderMediaFileState)
            outItem = outItem.copy(placeholderMediaState = updatedPlaceholderMediaState)
            // The placeholder gets its own emission so it can show while other media still
            // download. The background update has none and appears only with the final emission.
            emit(outItem)
        }

        // Common operation for background media.
        val backgroundMediaState = outItem.backgroundMediaState
        if (backgroundMediaState is FileSource) {
            val backgroundMediaFileState = fileDownloader.downloadFileSync(backgroundMediaState.mediaUri)
            val updatedBackgroundMediaState = backgroundMediaState.copy(fileDownloadState = backgroundMediaFileState)
            outItem = outItem.copy(backgroundMediaState = updatedBackgroundMediaState)
        }

        // Specific operation for foreground media.
        val foregroundMediaStatesMutable  = outItem.foregroundMediaStates.toMutableList()
        // Reads the original list but writes into a copy at the same index, so non-file entries
        // and order are kept.
        outItem.foregroundMediaStates.forEachIndexed { index, mediaSource ->
            if (mediaSource is FileSource) {
                // Waits past intermediate results for Done or Failed. Files load one after
                // another, so one slow file delays the rest. If the flow ends without either,
                // first throws.
                val fileState = fileDownloader.downloadFile(mediaSource.mediaUri).first {
                    return@first it is DownloadResult.Done || it is DownloadResult.Failed
                }
                foregroundMediaStatesMutable[index] = mediaSource.copy(fileDownloadState = fileState)
            }
        }

        outItem = outItem.copy(foregroundMediaStates = foregroundMediaStatesMutable)
        emit(outItem)
    }
}
