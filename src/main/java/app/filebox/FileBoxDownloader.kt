/*
 * Issues one FileBox request per item of a download request and merges their response streams, in
 * item order, through FileBoxCombiner into one stream of overall download state.
 */
package app.filebox

import app.files.FileBox
import app.files.FileBoxRequest
import app.resource2.Resource
import download.DownloadRequest
import download.DownloadResponse
import io.reactivex.rxjava3.core.Observable

class FileBoxDownloader(private val fileBox: FileBox) {

    fun download(downloadRequest: DownloadRequest): Observable<Resource<DownloadResponse>> {
        return downloadRequest.items.map { downloadItem ->
            fileBox.request(FileBoxRequest(downloadItem.url)).toObservable()
        }.run {
            FileBoxCombiner.combine(this)
        }
    }
}
