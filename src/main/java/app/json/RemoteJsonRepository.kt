/*
 * Downloads a JSON file through a FileBox-backed downloader and parses it into a requested model
 * class, reporting progress as Resource values on an Observable. fetch defers all work until
 * subscription. startDownload first emits loading. A download error then goes to emitError, while
 * a success reads the saved file as UTF-8 and parses it with the Gson parser. Each error or
 * success outcome emits one error or success Resource followed by onComplete. Any other download
 * status is ignored and leaves the stream open.
 */
package app.json

import app.filebox.FileBoxDownloader
import app.files.FileBox
import app.resource2.Resource
import com.elvalia.japperlib.data.Status
import com.elvalia.japperlib.data.exceptions.EmptyJsonException
import com.elvalia.japperlib.data.exceptions.JsonReadException
import com.elvalia.japperlib.data.exceptions.UncompatibleJsonTypeException
import download.DownloadItemRequest
import download.DownloadItemState
import download.DownloadRequest
import download.DownloadResponse
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import json.GsonParser
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

class RemoteJsonRepository(val gsonConverter: GsonParser, val fileBox: FileBox) {
    /**
     * Shares fileBox with destroy, which releases it.
     */
    private val jsonDownloader = FileBoxDownloader(fileBox)

    companion object {
        // Lives in the companion object, so it takes the repository explicitly to reach its
        // downloader and emit helpers.
        private fun <JsonModel> startDownload(
            url: String,
            repository: RemoteJsonRepository,
            classType: Class<JsonModel>,
            emitter: ObservableEmitter<Resource<JsonModel>>
        ) {
            // Loading is emitted synchronously on subscribe, before the download is requested.
            emitter.onNext(Resource.createLoading(null))
            // Registering the download subscription as the emitter's disposable means disposing
            // the fetched Observable also disposes the download.
            emitter.setDisposable(repository.jsonDownloader.download(
                DownloadRequest(listOf(DownloadItemRequest(url)))
            )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { result ->
                    when (result.status) {
                        // A download failure becomes an error Resource; a null error is replaced
                        // inside emitError.
                        Status.ERROR -> {
                            repository.emitError(emitter, result.error)
                        }
                        Status.SUCCESS -> {
                            // Success must carry a DownloadResponse; any other payload type throws
                            // ClassCastException inside the subscriber.
                            val downloadResponse = result.data as DownloadResponse
                            repository.emitParsedContent(emitter, downloadResponse, classType)
                        }
                        else -> {
                        }
                    }
                })
        }
    }

    /**
     * The download starts inside the Observable.create block on each subscription, not when fetch is called.
     */
    fun <JsonModel> fetch(jsonPath: String, jsonClassType: Class<JsonModel>): Observable<Resource<JsonModel>> {
        return Observable.create<Resource<JsonModel>> { emitter ->

            startDownload(
                jsonPath,
                this,
                jsonClassType,
                emitter
            )
        }
    }

    /**
     * Reports failure as data: one error Resource and then completion, never through onError.
     */
    fun <JsonModel> emitError(
        emitter: ObservableEmitter<Resource<JsonModel>>,
        error: Throwable?
    ) {
        emitter.onNext(
            Resource.createError(
                null,
                error ?: IllegalStateException("Error occured but Error is null.")
            )
        )
        emitter.onComplete()
    }

    fun <JsonModel> emitParsedContent(
        emitter: ObservableEmitter<Resource<JsonModel>>,
        downloadResponse: DownloadResponse,
        classType: Class<JsonModel>
    ) {
        // startDownload requests exactly one URL, so only the first item is read; a non-Success
        // first item throws ClassCastException.
        val downloadStateSuccess = downloadResponse.items[0] as DownloadItemState.Success
        val readFileText = readFileText(downloadStateSuccess.filePath)

        // Null text (any IOException) and empty text both go to emitReadError, which picks the
        // matching exception.
        if (null != readFileText && readFileText.isNotEmpty()) {
            // Runs on the io scheduler thread that delivered the download result.
            val gson = gsonConverter.fromJson(readFileText, classType)

            // A null model is reported as an incompatible JSON type.
            if (null == gson) {
                emitNullModelError(emitter, gson)
            } else {
                emitter.onNext(Resource.createSuccess(gson))
                emitter.onComplete()
            }
        } else {
            emitReadError(emitter, readFileText, downloadStateSuccess.filePath)
        }
    }

    /**
     * emitParsedContent passes only null or empty text, so the IllegalStateException branch is
     * reached only by other callers.
     */
    fun <JsonModel> emitReadError(
        emitter: ObservableEmitter<Resource<JsonModel>>,
        readFileText: String?,
        filePath: String
    ) {
        when {
            null == readFileText -> {
                emitter.onNext(Resource.createError(
                    null,
                    JsonReadException(
                        filePath
                    )
                ))
                emitter.onComplete()
            }
            readFileText.isEmpty() -> {
                emitter.onNext(Resource.createError(
                    null,
                    EmptyJsonException(
                        filePath
                    )
                ))
                emitter.onComplete()
            }
            else -> {
                emitter.onNext(Resource.createError(
                    null,
                    IllegalStateException(
                        filePath
                    )
                ))
                emitter.onComplete()
            }
        }
    }

    /**
     * Emits an error only when the model is null; a non-null model leaves the emitter untouched.
     */
    fun <JsonModel> emitNullModelError(
        emitter: ObservableEmitter<Resource<JsonModel>>,
        gson: JsonModel?
    ) {
        when (gson) {
            null -> {
                emitter.onNext(Resource.createError(
                    null,
                    UncompatibleJsonTypeException()
                ))
                emitter.onComplete()
            }
        }
    }

    /**
     * Sizes the buffer from available() and decodes it as UTF-8. Any IOException, including a
     * missing file, is printed and returned as null.
     */
    fun readFileText(path: String): String? {
        try {
            val inputStream = FileInputStream(File(path))
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Releases the fileBox, which the downloader built in the constructor also uses.
     */
    fun destroy() {
        fileBox.destroy()
    }
}
