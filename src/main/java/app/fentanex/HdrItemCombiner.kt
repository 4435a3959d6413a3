/*
 * Pairs the HDR loader's result stream with the layer download for one item and emits Downloaded
 * states. combineLatest waits until both sources have emitted once. After that, each new value
 * from either source re-emits with the latest value of the other, so a stream of HDR results
 * yields one state per result against the same layer response.
 */
package app.fentanex

import hdr.HdrLoader
import hdr.HdrResult
import com.elvalia.duotonelib.model.ItemDataModel
import io.reactivex.rxjava3.core.Observable
import app.layer.LayerDataSource
import io.reactivex.rxjava3.functions.BiFunction
import app.files.CombinedResponse

class HdrItemCombiner(
    private val hdrLoader: HdrLoader,
    private val itemDataDownloader: LayerDataSource
) {

    fun loadItemResults(itemDataModel: ItemDataModel): Observable<HdrItemState.Downloaded> {
        return Observable.combineLatest(
            hdrLoader.loadResults(),
            itemDataDownloader.loadLayers(itemDataModel).toObservable(),
            ResultCombiner(itemDataModel)
        )
    }

    /**
     * Holds the item so every combined pair is tagged with the model passed to loadItemResults.
     */
    private inner class ResultCombiner(
        private val itemDataModel: ItemDataModel
    ) : BiFunction<HdrResult, CombinedResponse, HdrItemState.Downloaded> {

        override fun apply(
            hdrResult: HdrResult,
            fileBoxResponse: CombinedResponse
        ): HdrItemState.Downloaded {
            return HdrItemState.Downloaded(itemDataModel, hdrResult, fileBoxResponse)
        }
    }
}
