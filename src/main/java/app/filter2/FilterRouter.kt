package app.filter2

import app.files.FileBox
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import filter.ColorMatrixFilterLoader
import filter.LutFilterLoader
import filter.PassThroughFilterProcessor
import filter.TextureFilterLoader
import filter.ToneCurveFilterLoader
import filter.VignetteFilterLoader

class FilterRouter(fileBox: FileBox) {

    private val handlers = mutableListOf<FilterProcessor>()

    /**
     * Order matters because the first handler accepting a model wins. The pass-through processor
     * sits last, after every specific loader.
     */
    init {
        handlers.add(ToneCurveFilterLoader(fileBox))
        handlers.add(ColorMatrixFilterLoader(fileBox))
        handlers.add(TextureFilterLoader(fileBox))
        handlers.add(LutFilterLoader(fileBox))
        handlers.add(VignetteFilterLoader(fileBox))
        handlers.add(PassThroughFilterProcessor())
    }

    /**
     * Returns null when no handler accepts the model.
     */
    fun findHandler(filterModel: BaseFilterModel): FilterProcessor? {
        return handlers.firstOrNull { it.canHandle(filterModel) }
    }
}
