/*
 * Turns a tone-curve filter model into a stream of loading-state updates for the filter pipeline.
 * process wraps loadCurve in an Observable. Asset-origin models complete at once. Other models are
 * fetched through FileBox, and onCurveResult maps each response onto the same mutable model, which
 * is emitted again after every state change. The FileBox subscription is tied to the emitter, so
 * disposing the returned stream also disposes the request.
 */
package filter

import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileBoxResponse
import app.filter2.FilterProcessor
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.filterdatalib.japper.model.Origin
import com.elvalia.filterdatalib.japper.model.ToneCurveFilterModel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import nj.FilterLoadingState

class ToneCurveFilterLoader(

    private val fileBox: FileBox
) : FilterProcessor {

    override fun canHandle(filterModel: BaseFilterModel): Boolean {
        return filterModel is ToneCurveFilterModel
    }

    override fun process(baseFilterModel: BaseFilterModel): Observable<BaseFilterModel> {
        return Observable.create { emitter ->
            loadCurve(baseFilterModel, emitter)
        }
    }

    private fun loadCurve(
        baseFilterModel: BaseFilterModel,
        emitter: ObservableEmitter<BaseFilterModel>
    ) {
        // The cast relies on callers checking canHandle first; any other model type throws
        // ClassCastException here.
        val toneCurveFilterModel = baseFilterModel as ToneCurveFilterModel
        when (toneCurveFilterModel.origin) {
            Origin.ASSET -> {
                // Asset curves need no download, so the model goes straight to Loading and the
                // stream ends after a single emission.
                toneCurveFilterModel.filterLoadingState = FilterLoadingState.Loading
                emitter.onNext(toneCurveFilterModel)
                emitter.onComplete()
            }

            else -> {
                val fileBoxRequest = FileBoxRequest(
                    url = toneCurveFilterModel.filterCurvePath,
                )

                val subscription = fileBox
                    .request(fileBoxRequest = fileBoxRequest)
                    .subscribe { fileBoxResponse ->
                        onCurveResult(
                            toneCurveFilterModel,
                            emitter,
                            fileBoxResponse
                        )
                    }
                // Without this, disposing the returned Observable would leave the FileBox request
                // subscribed and still updating the model.
                emitter.setCancellable { subscription.dispose() }
            }
        }
    }

    private fun onCurveResult(
        toneCurveFilterModel: ToneCurveFilterModel,
        emitter: ObservableEmitter<BaseFilterModel>,
        fileBoxResponse: FileBoxResponse
    ) {
        when (fileBoxResponse) {
            is FileBoxResponse.Pending, is FileBoxResponse.InProgress -> {

                // Pending and InProgress both report zero progress; no percentage is read from the
                // response.
                toneCurveFilterModel.filterLoadingState = FilterLoadingState.Progress(progress = 0f)
                emitter.onNext(toneCurveFilterModel)
            }

            is FileBoxResponse.Done -> {
                toneCurveFilterModel.filterLoadingState = FilterLoadingState.Loading
                // Stores the local path of the downloaded file so later stages can read the curve
                // from disk.
                toneCurveFilterModel.filterCurveFilePath = fileBoxResponse.record.filePath
                emitter.onNext(toneCurveFilterModel)
                emitter.onComplete()
            }

            is FileBoxResponse.Failed -> {
                // A failure is emitted as a normal item carrying an Error state, and the stream
                // then completes instead of calling onError.
                toneCurveFilterModel.filterLoadingState = FilterLoadingState.Error(fileBoxResponse.error)
                emitter.onNext(toneCurveFilterModel)
                emitter.onComplete()
            }
        }
    }
}
