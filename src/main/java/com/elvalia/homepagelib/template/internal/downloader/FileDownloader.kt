package com.elvalia.homepagelib.template.internal.downloader

import android.content.Context
import filebox.FileBoxProvider
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileBoxResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow

internal class FileDownloader constructor(appContext: Context) {
    private val context = appContext
    private val client: FileBox = FileBoxProvider.getFileBox(appContext.applicationContext)

    /**
     * Each call builds a new request, and the returned Flow subscribes to the client's Publisher
     * only when collected. Each response is mapped to the DownloadResult of the same kind, with
     * the URL taken from the response record.
     */
    fun downloadFile(url: String): Flow<DownloadResult> {
        return client.request(
            FileBoxRequest(
                url = url
            )
        ).asFlow().map {
            // This when is the lambda's value, so it must cover every response type, and a new
            // FileBoxResponse subtype needs its own branch here.
            when (it) {
                is FileBoxResponse.Done -> {
                    DownloadResult.Done(
                        url = it.record.url,
                        path = it.record.path,
                    )
                }
                is FileBoxResponse.InProgress -> {
                    DownloadResult.InProgress(
                        url = it.record.url,
                        progress = it.progress,
                    )
                }
                is FileBoxResponse.Failed -> {
                    DownloadResult.Failed(
                        url = it.record.url,
                        error = it.error,
                    )
                }
                is FileBoxResponse.Pending -> {
                    DownloadResult.Pending(
                        url = it.record.url,
                    )
                }
            }
        }
    }

    // Suspends until the download has either finished or failed.
    suspend fun downloadFileSync(url: String): DownloadResult {
        // Pending and InProgress results are skipped. Once a match is found, collection of the
        // upstream flow is cancelled. If the flow completes without a Done or Failed result, first
        // throws NoSuchElementException.
        return downloadFile(url).first{
            it is DownloadResult.Done || it is DownloadResult.Failed
        }
    }
}
