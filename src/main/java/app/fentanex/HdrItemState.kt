/*
 * Models an item's HDR state as three variants. Each variant says on its own what counts as
 * success and what counts as error. The two flags are not opposites, so a state can be neither.
 */
package app.fentanex

import hdr.HdrResult
import com.elvalia.duotonelib.model.ItemDataModel
import app.files.CombinedResponse

sealed class HdrItemState(open val model: ItemDataModel?, open val hdrResult: HdrResult?) {

    abstract val isSuccess: Boolean

    abstract val isError: Boolean

    /**
     * Always reports success and never error. model reads through to the mutable itemDataModel, so
     * it changes whenever that field is set.
     */
    class Placeholder protected constructor() : HdrItemState(null, null) {

        override val isSuccess: Boolean
            get() = true

        override val isError: Boolean
            get() = false

        var itemDataModel: ItemDataModel? = null
            get() = field

        override val model: ItemDataModel?
            get() = itemDataModel
    }

    class Ready(
        val itemDataModel: ItemDataModel,
        override val hdrResult: HdrResult
    ) : HdrItemState(itemDataModel, hdrResult) {

        override val isSuccess: Boolean
            get() = hdrResult is HdrResult.AdjustChangedState

        override val isError: Boolean
            get() = hdrResult is HdrResult.Error
    }

    class Downloaded(
        val itemDataModel: ItemDataModel,
        override val hdrResult: HdrResult,
        val fileBoxMultiResponse: CombinedResponse
    ) : HdrItemState(itemDataModel, hdrResult) {

        /**
         * Success needs both parts to succeed, while one failure is enough for an error. For
         * example, an AdjustChangedState result with a Failure response is an error. An HDR result
         * that is neither AdjustChangedState nor Error, with a Success response, is neither
         * success nor error.
         */
        override val isSuccess: Boolean
            get() = hdrResult is HdrResult.AdjustChangedState && fileBoxMultiResponse is CombinedResponse.Success

        override val isError: Boolean
            get() = hdrResult is HdrResult.Error || fileBoxMultiResponse is CombinedResponse.Failure
    }
}
