/*
 * Renders a preview for each filter model against one source bitmap and streams the progress as
 * FilterApplyResult values. previewFilters wraps emitFilterItems in Observable.create, so the work
 * starts again for each subscriber. emitFilterItems first emits a list of empty preview slots. It
 * then renders the previews one after another on the io scheduler, replacing a slot and emitting
 * after each one. Finally it emits the full list once more and completes, and disposing the
 * returned Observable disposes the inner subscription.
 */
package app.filter3

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.files.FileBox
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import filterpreview.FilterPreviewResolver
import filterresult.FilterAdjustment
import filterresult.FilterApplyResult

class FilterPreviewProcessor(context: Context, previewFileBox: FileBox) {

    /**
     * Looks up the preview source for a filter model; a null result means that model gets an empty
     * preview.
     */
    private val rendererRegistry = FilterPreviewResolver(context, previewFileBox)

    fun previewFilters(
        bitmap: Bitmap?,
        filterModelList: List<BaseFilterModel>
    ): Observable<FilterApplyResult> {
        return Observable.create { emitter ->
            emitFilterItems(filterModelList, emitter, bitmap)
        }
    }

    private fun emitFilterItems(
        filterModelList: List<BaseFilterModel>,
        emitter: ObservableEmitter<FilterApplyResult>,
        bitmap: Bitmap?,
    ) {
        // One slot per model, in input order and keyed by filterId; this same list instance is
        // passed into every emitted result and is updated in place.
        val initialResults = filterModelList.map { filterModel ->
            FilterAdjustment(
                filterModelId = filterModel.filterId,
                previewPath = Uri.EMPTY
            )
        }.toMutableList()

        // Initial emit with empty previews; later adjustments replace items in place.
        emitter.onNext(
            FilterApplyResult(
                adjustmentList = initialResults,
                adjustmentItem = null
            )
        )

        // concatMapSingle renders one model at a time and keeps the input order. For models A, B
        // and C the caller sees five results: the empty list, one result per model with
        // adjustmentItem set, then the final list with adjustmentItem null.
        val subscription = Observable.fromIterable(filterModelList)
            .concatMapSingle { filterModel ->
                val noPreview = FilterAdjustment(
                    filterModelId = filterModel.filterId,
                    previewPath = Uri.EMPTY
                )
                rendererRegistry.findSource(filterModel)
                    ?.createPreview(
                        originalBitmap = bitmap,
                        baseFilterModel = filterModel
                    )
                    // A failed preview leaves its slot without a picture and the rest go on.
                    ?.onErrorReturnItem(noPreview)
                    ?: Single.just(noPreview)
            }
            .doOnComplete {
                emitter.onNext(
                    FilterApplyResult(
                        adjustmentList = initialResults,
                        adjustmentItem = null
                    )
                )
                emitter.onComplete()
            }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { adjustment ->
                    val index = initialResults.indexOfFirst { it.filterModelId == adjustment.filterModelId }
                    // Only the first slot whose id matches is replaced, so with duplicate
                    // filterIds the later slots keep Uri.EMPTY, and an id with no slot emits
                    // nothing.
                    if (index != -1) {
                        initialResults[index] = adjustment
                        emitter.onNext(
                            FilterApplyResult(
                                adjustmentList = initialResults,
                                adjustmentItem = initialResults[index]
                            )
                        )
                    }
                },
                { /* errors are ignored */ }
            )

        // Set after subscribing, so disposing the outer Observable also disposes the inner chain
        // while previews are still rendering.
        emitter.setCancellable { subscription.dispose() }
    }
}
