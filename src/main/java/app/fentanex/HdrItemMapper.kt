/*
 * Turns each HDR result from the loader into a Ready state for the given item. It emits one state
 * per result and adds no layer data.
 */
package app.fentanex

import hdr.HdrLoader
import hdr.HdrResult
import com.elvalia.duotonelib.model.ItemDataModel
import io.reactivex.rxjava3.core.Observable

class HdrItemMapper(private val hdrLoader: HdrLoader) {

    fun mapToResults(itemDataModel: ItemDataModel): Observable<HdrItemState.Ready> {
        return hdrLoader
            .loadResults()
            .map { newResult(itemDataModel, it) }
    }

    private fun newResult(
        itemDataModel: ItemDataModel,
        result: HdrResult
    ): HdrItemState.Ready {
        return HdrItemState.Ready(itemDataModel, result)
    }
}
