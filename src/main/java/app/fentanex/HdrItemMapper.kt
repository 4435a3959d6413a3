package app.fentanex

import com.elvalia.duotonelib.model.ItemDataModel
import kz.Observable

class HdrItemMapper(private val fentaNexLoader: ni.FentaNexLoader) {

    /**
     * Emits one Ready state for each result from the loader, each paired with the same item model.
     */
    fun mapToResults(itemDataModel: ItemDataModel): Observable<HdrItemState.Ready> {
        return fentaNexLoader
            .loadResults()
            .map { newResult(itemDataModel, it) }
    }

    private fun newResult(
        itemDataModel: ItemDataModel,
        result: ni.HdrResult
    ): HdrItemState.Ready {
        return HdrItemState.Ready(itemDataModel, result)
    }
}
