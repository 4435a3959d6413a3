package calculator

import com.elvalia.filterdatalib.japper.model.FilterMetaDataModel
import com.elvalia.imagefilterlib.ui.FilterValue

/**
 * Converts between a filter's value range (FilterMetaDataModel) and the 0-100 bar.
 */
object FilterValueCalculator {

    /**
     * The bar position of the metadata's default value; the given progress is kept when the range
     * is empty.
     */
    fun calculate(filterMetaData: FilterMetaDataModel, progress: FilterValue.Progress): Float {
        val range = filterMetaData.maxValue - filterMetaData.minValue
        if (range == 0f) {
            return progress.progress
        }
        return ((filterMetaData.defaultValue - filterMetaData.minValue) / range * 100f).coerceIn(0f, 100f)
    }

    /**
     * The filter value for a bar position.
     */
    fun toValue(filterMetaData: FilterMetaDataModel, filterValue: FilterValue): Float {
        return when (filterValue) {
            is FilterValue.Progress -> filterMetaData.minValue +
                    (filterMetaData.maxValue - filterMetaData.minValue) * filterValue.progress / 100f
            is FilterValue.Single -> filterValue.value
        }
    }
}
