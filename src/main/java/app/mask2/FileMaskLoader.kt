package app.mask2

import android.graphics.BitmapFactory
import app.hdr.EvnoTraState
import app.resource.Resource
import kz.m_2
import kz.n_2

class FileMaskLoader {

    fun loadMask(maskLoadResult: EvnoTraState.EvnoTraCombined): m_2<Resource<MaskBitmapResult>> {
        return m_2.q { loadFileMaskAsync(maskLoadResult, it) }
    }

    private fun loadFileMaskAsync(
        maskLoadResult: EvnoTraState.EvnoTraCombined,
        emitter: n_2<Resource<MaskBitmapResult>>
    ) {
        emitter.c(Resource.loading(MaskBitmapResult(maskBitmapItem = null)))

        // files data
        val resultMap = HashMap<String?, String?>()
        // Maps each record's fileKey to its local filePath; with duplicate keys the later record
        // wins.
        for (fileDataModel in maskLoadResult.fileBoxResponse.record) {
            resultMap[fileDataModel.record.fileKey] = fileDataModel.record.filePath
        }

        var maskBitmapItem: MaskBitmapItem? = null
        var error: Exception? = null
        try {
            // downloadUrl is the lookup key; an unknown key gives a null path.
            val filePath = resultMap[maskLoadResult.maskItem.downloadUrl]
            val bitmap = BitmapFactory.decodeFile(filePath)
            maskBitmapItem = MaskBitmapItem.FileBitmapItem(bitmap)
        } catch (exception: java.lang.Exception) {
            error = exception
        }
        if (error != null) {
            emitter.c(Resource.error(data = MaskBitmapResult(maskBitmapItem = null), throwable = error))
        } else {
            emitter.c(Resource.success(MaskBitmapResult(maskBitmapItem)))
        }

        // Completes after exactly one final result, error or success.
        emitter.onComplete()
    }
}
