package app.filter2

import app.files.FileBox
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import filter.PassThroughFilterProcessor
import filter.ToneCurveFilterLoader

class FilterRouter(fileBox: FileBox) {

    private val handlers = mutableListOf<FilterProcessor>()

    /**
     * Order matters because the first handler accepting a model wins. The pass-through processor
     * sits last, after every specific loader. Only tone curves have files to load; the catalogue
     * has no colour matrix, LUT, texture or vignette file models.
     */
    init {
        handlers.add(ToneCurveFilterLoader(fileBox))
        handlers.add(PassThroughFilterProcessor())
    }

    /**
     * Returns null when no handler accepts the model.
     */
    fun findHandler(filterModel: BaseFilterModel): FilterProcessor? {
        return handlers.firstOrNull { it.canHandle(filterModel) }
    }
}
