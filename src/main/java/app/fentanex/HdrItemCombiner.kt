package app.fentanex

import com.elvalia.duotonelib.model.ItemDataModel
import kz.Observable
import app.layer.LayerDataSource
import pz.BiFunction
import app.files.CombinedResponse

class HdrItemCombiner(
    private val fentaNexLoader: ni.FentaNexLoader,
    private val itemDataDownloader: LayerDataSource
) {

    /**
     * combineLatest emits only after both sources have emitted once. After that it emits whenever
     * either one does, pairing the newest values.
     */
    fun loadItemResults(itemDataModel: ItemDataModel): Observable<HdrItemState.Downloaded> {
        return Observable.combineLatest(
            fentaNexLoader.loadResults(),
            itemDataDownloader.loadLayers(itemDataModel).A(),
            ResultCombiner(itemDataModel)
        )
    }

    /**
     * Wraps every pair with the same item model into a Downloaded state.
     */
    private inner class ResultCombiner(
        private val itemDataModel: ItemDataModel
    ) : BiFunction<ni.HdrResult, CombinedResponse, HdrItemState.Downloaded> {

        override fun apply(
            hdrResult: ni.HdrResult,
            fileBoxResponse: CombinedResponse
        ): HdrItemState.Downloaded {
            return HdrItemState.Downloaded(itemDataModel, hdrResult, fileBoxResponse)
        }
    }
}
