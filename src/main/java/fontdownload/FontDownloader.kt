/*
 * Wraps a file-box download service as a font download handler. canHandle accepts only fonts whose
 * URI is an http or https URL. download returns a cold Observable that subscribes on the IO
 * scheduler, and each subscription runs its own request. A subscriber first sees Loading, then
 * exactly one of Success, carrying a Typeface built from the downloaded file, or Error, and then
 * completion. Disposing the Observable also disposes the inner service subscription.
 */
package fontdownload

import android.content.Context
import android.graphics.Typeface
import android.webkit.URLUtil
import app.font.download.FontDownloadHandler
import com.elvalia.fontslib.downloader.FontDownloadError
import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontItem
import app.files.FileBoxProvider
import app.files.FileBoxRequest
import app.files.FileBoxResponse
import app.files.PreferenceStoreConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

class FontDownloader(context: Context) : FontDownloadHandler {

    /**
     * Created once per downloader with the default preference store config; the companion
     * functions reach it through the instance they are passed.
     */
    private val service = FileBoxProvider.create(
        context, PreferenceStoreConfig.createDefault()
    )

    override fun canHandle(fontItem: FontItem): Boolean {
        return fontItem.isValidUrl()
    }

    override fun download(fontItem: FontItem): Observable<FontDownloadResponse> {
        return Observable.create<FontDownloadResponse> {
            // Inside this SAM lambda, this is the enclosing FontDownloader, which is passed
            // explicitly because companion functions have no instance of their own.
            downloadInto(fontItem, this, it)
        }.subscribeOn(Schedulers.io())
    }

    private fun FontItem.isValidUrl(): Boolean {
        return URLUtil.isHttpsUrl(fontUri) || URLUtil.isHttpUrl(fontUri)
    }

    companion object {

        private fun downloadInto(
            fontItem: FontItem, fontDownloader: FontDownloader,
            it: ObservableEmitter<FontDownloadResponse>
        ) {
            // Emitted synchronously before the request is made, so Loading always reaches
            // subscribers first.
            it.onNext(FontDownloadResponse.Loading(fontItem))
            val disposable = fontDownloader.service.request(FileBoxRequest(fontItem.fontUri))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe({ fileBoxResponse: FileBoxResponse ->
                    handleResult(fontItem, it, fileBoxResponse)
                }, { error: Throwable ->
                    emitError(fontItem, it, error)
                })
            // Links disposal of the outer stream to the inner request so that cancelling stops the
            // service subscription.
            it.setCancellable { disposable.dispose() }
        }

        private fun handleResult(
            fontItem: FontItem,
            it: ObservableEmitter<FontDownloadResponse>,
            fileBoxResponse: FileBoxResponse
        ) {
            // Any other response type is ignored, so the stream stays open until a Done or Failed
            // response arrives.
            if (fileBoxResponse is FileBoxResponse.Done) {

                val typeface = Typeface.createFromFile(fileBoxResponse.record.filePath)

                FontDownloadResponse.Success(fontItem).apply {
                    this.typeface = typeface
                }.also { successResponse ->
                    it.onNext(successResponse)
                    it.onComplete()
                }
            } else if (fileBoxResponse is FileBoxResponse.Failed) {
                emitError(fontItem, it, fileBoxResponse.error)
            }
        }

        private fun emitError(
            fontItem: FontItem,
            it: ObservableEmitter<FontDownloadResponse>,
            error: Throwable
        ) {
            // Every failure uses code 111, and the message joins id and text with no separator:
            // fontId 7 and message timeout give "FontId : 7Error Message : timeout".
            FontDownloadResponse.Error(
                fontItem,
                FontDownloadError(
                    111,
                    "FontId : ${fontItem.fontId}Error Message : ${error.message}"
                )
            ).also { errorResponse ->
                it.onNext(errorResponse)
                // Both thrown errors and Failed responses end as an Error item plus onComplete,
                // never as onError.
                it.onComplete()
            }
        }

    }

}
