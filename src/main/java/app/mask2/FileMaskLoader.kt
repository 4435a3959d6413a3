/*
 * Loads a mask from a file already on disk by matching the mask's download URL against the file
 * records in the combined state. It follows the same sequence as the asset loader: loading, then
 * success or error, then complete. Decoding happens on the subscribing thread.
 */
package app.mask2

import android.graphics.BitmapFactory
import app.hdr.MaskState
import app.resource.Resource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class FileMaskLoader {

    fun loadMask(maskLoadResult: MaskState.MaskCombined): Observable<Resource<MaskBitmapResult>> {
        return Observable.create { loadFileMaskAsync(maskLoadResult, it) }
    }

    private fun loadFileMaskAsync(
        maskLoadResult: MaskState.MaskCombined,
        emitter: ObservableEmitter<Resource<MaskBitmapResult>>
    ) {
        emitter.onNext(Resource.loading(MaskBitmapResult(maskBitmapItem = null)))

        // files data
        val resultMap = HashMap<String?, String?>()
        // Maps each record URL to its local file path, and a repeated URL keeps the path of the
        // last record.
        for (fileDataModel in maskLoadResult.fileBoxMultiResponse.items) {
            resultMap[fileDataModel.record.url] = fileDataModel.record.filePath
        }

        var maskBitmapItem: MaskBitmapItem? = null
        var error: Exception? = null
        try {
            val filePath = resultMap[maskLoadResult.maskItem.downloadUrl]
            val bitmap = BitmapFactory.decodeFile(filePath)
            maskBitmapItem = MaskBitmapItem.FileBitmapItem(bitmap)
        } catch (exception: java.lang.Exception) {
            error = exception
        }
        if (error != null) {
            emitter.onNext(Resource.error(data = MaskBitmapResult(maskBitmapItem = null), error = error))
        } else {
            emitter.onNext(Resource.success(MaskBitmapResult(maskBitmapItem)))
        }

        emitter.onComplete()
    }
}
