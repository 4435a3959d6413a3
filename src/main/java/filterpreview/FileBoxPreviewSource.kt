/*
 * Produces previews for models whose preview URL is http or https by fetching the file through
 * FileBox and storing the decoded image via FilterCache to obtain a URI. loadFilePreview
 * subscribes to the FileBox request stream and keeps only the Done and Failed responses.
 * handleFileResult then decodes the file and starts the cache save, returning that subscription so
 * both the request and the save can be disposed when the Single is cancelled. Empty paths, stream
 * errors and save errors all produce Uri.EMPTY.
 */
package filterpreview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.URLUtil
import app.filter4.FilterCache
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import io.reactivex.disposables.Disposable
import extensions.disposeRef
import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileBoxResponse
import filterresult.FilterAdjustment
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

internal class FileBoxPreviewSource(
    private val fileBox: FileBox,
    private val previewFileCache: FilterCache
) : FilterPreviewSource {

    override fun canHandle(baseFilterModel: BaseFilterModel): Boolean {
        return isRemoteUrl(baseFilterModel)
    }

    override fun createPreview(
        originalBitmap: Bitmap?,
        baseFilterModel: BaseFilterModel
    ): Single<FilterAdjustment> {
        return Single.create { emitter ->
            loadFilePreview(baseFilterModel, emitter)
        }
    }

    private fun isRemoteUrl(model: BaseFilterModel): Boolean {
        if (model.filterPreviewUrl.isNullOrEmpty()) {
            return false
        }

        if (URLUtil.isHttpUrl(model.filterPreviewUrl)) {
            return true
        }

        if (URLUtil.isHttpsUrl(model.filterPreviewUrl)) {
            return true
        }

        return false
    }

    private fun loadFilePreview(
        model: BaseFilterModel,
        emitter: SingleEmitter<FilterAdjustment>
    ) {
        // Repeats part of the canHandle check so the !! below cannot fail, even if createPreview
        // is called for a model that canHandle would reject.
        if (model.filterPreviewUrl.isNullOrEmpty()) {
            emitter.onSuccess(FilterAdjustment(model.filterId, Uri.EMPTY))
            return
        }

        val fileBoxRequest = FileBoxRequest(model.filterPreviewUrl!!)
        // Receives the cache-save subscription from handleFileResult; it is null until a terminal
        // response arrives and stays null when the file path is empty.
        var d: Disposable? = null
        // Only terminal responses (Done or Failed) pass the filter, so intermediate responses are
        // dropped. Stream errors emit Uri.EMPTY.
        val disposable = fileBox.request(fileBoxRequest)
            .filter { it is FileBoxResponse.Done || it is FileBoxResponse.Failed }
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .subscribe(
                { fileResponse ->
                    handleFileResult(fileResponse, model, emitter)?.let { d = it }
                },
                { emitFileUri(emitter, model, Uri.EMPTY) }
            )
        // Cancelling disposes both the pending cache save and the FileBox request. The request
        // uses RxJava 3's io scheduler and the save uses RxJava 2's, so each is disposed through
        // its own handle.
        emitter.setCancellable {
            d.disposeRef()
            disposable.dispose()
        }
    }

    /**
     * Done and Failed are handled alike: only record.filePath decides the outcome. An empty path
     * gives Uri.EMPTY, and any other path is decoded and saved.
     */
    private fun handleFileResult(
        fileResponse: FileBoxResponse,
        model: BaseFilterModel,
        emitter: SingleEmitter<FilterAdjustment>
    ): Disposable? {
        val filePath = fileResponse.record.filePath

        if (filePath.isEmpty()) {
            emitter.onSuccess(FilterAdjustment(model.filterId, Uri.EMPTY))
            return null
        }

        // Decoding runs on the thread that delivers the FileBox response, before the save is
        // subscribed.
        val bitmap = BitmapFactory.decodeFile(filePath)
        // The save subscription is returned so the caller can keep it in d for cancellation. Save
        // errors emit Uri.EMPTY.
        val disposable = previewFileCache.getFilteredUri(model.filterId, bitmap)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { uri ->
                    emitFileUri(emitter, model, uri)
                },
                { emitFileUri(emitter, model, Uri.EMPTY) }
            )
        return disposable
    }

    private fun emitFileUri(
        emitter: SingleEmitter<FilterAdjustment>,
        model: BaseFilterModel,
        uri: Uri
    ) {
        emitter.onSuccess(FilterAdjustment(model.filterId, uri))
    }

    private fun ignoreError(throwable: Throwable) {
        // Ignore error
    }

    private fun ignoreFileError(throwable: Throwable) {
        // Ignore error
    }
}
