/*
 * Turns an icon tool entry into a flow of progressively updated copies: first the entry as given,
 * then, if its source is a file, a copy carrying that file's download result, then, if its preview
 * is a file, a copy carrying the preview's result too. The flow is cold, so the downloads run one
 * after another only when it is collected.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mediaload.MediaSource

internal class ToolsStateIconItemContentLoader(
    private val downloader: FileDownloader,
) {

    suspend fun loadItem(item: ToolsState.ToolEntry.IconItem): Flow<ToolsState.ToolEntry.IconItem> = flow {
        // Each step builds on the item emitted before it
        var itemIterationState = item
        // Emitting the untouched item first lets a collector show it before any download finishes.
        emit(itemIterationState)

        if (item.source is MediaSource.FileSource) {
            val downloadResult = downloader.downloadFileSync(
                (itemIterationState.source as MediaSource.FileSource).mediaUri,
            )

            // This copies the original source, so only its download state differs from the item
            // passed in.
            val iteratedSave = (item.source as MediaSource.FileSource).copy(
                fileDownloadState = downloadResult,
            )

            itemIterationState = itemIterationState.copy(
                source = iteratedSave,
            ).also { itemNew -> emit(itemNew) }
        }

        // The preview copy is built from itemIterationState, so the last emission keeps the source
        // result; with both fields as file sources a collector sees three items.
        if (item.preview is MediaSource.FileSource) {
            val downloadResult = downloader.downloadFileSync(
                (itemIterationState.preview as MediaSource.FileSource).mediaUri,
            )

            (item.preview as MediaSource.FileSource).copy(
                fileDownloadState = downloadResult,
            ).also { previewNew ->
                emit(
                    itemIterationState.copy(
                        preview = previewNew,
                    ),
                )
            }
        }
    }
}
