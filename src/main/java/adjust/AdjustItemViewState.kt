/*
 * Holds the display state of one adjustment item: the filter model, its default and current
 * FilterValue, a preview image Uri, a selection flag and resource ids. Views read text, tint,
 * visibility and premium status from it through a Context, while setProgress changes the current
 * value. As a data class, its equality and copy cover all constructor properties.
 */
package adjust

import com.elvalia.imagefilterlib.R
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.elvalia.filterdatalib.japper.model.AvailableType
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.imagefilterlib.ui.FilterValue

data class AdjustItemViewState(
    var adjustModel: BaseFilterModel,

    val defaultFilterValue: FilterValue,
    var filterValue: FilterValue,

    var filteredBitmapUri: Uri,

    var isSelected: Boolean,

    var adjustIconDrawableRes: Int,
    var adjustTextStringRes: Int
) {

    val filterId: String
        get() = adjustModel.filterId

    fun getText(context: Context): String {
        return context.getString(adjustTextStringRes)
    }

    fun getSelectedTint(context: Context): Int {
        return if (isSelected) {
            ContextCompat.getColor(context, R.color.colorAdjustItemSelectedTint)
        } else {
            ContextCompat.getColor(context, R.color.colorAdjustItemUnselectedTint)
        }
    }

    fun getTint(context: Context): Int {
        return if (isSelected) {
            ContextCompat.getColor(context, R.color.colorAdjustItemSelectedTint)
        } else {
            ContextCompat.getColor(context, R.color.colorAdjustItemUnselectedTint)
        }
    }

    /**
     * Follows hasProgressChanged; INVISIBLE rather than GONE keeps the marker's space in the
     * layout.
     */
    val visibility: Int
        get() = if (hasProgressChanged()) View.VISIBLE else View.INVISIBLE

    /**
     * Only a Progress value can be replaced; any other FilterValue kind throws
     * IllegalStateException and leaves the value unchanged.
     */
    fun setProgress(progress: Float) {
        if (filterValue is FilterValue.Progress) {
            filterValue = FilterValue.Progress(progress)
        } else {
            throw IllegalStateException("Filter item is not progressive. $filterValue")
        }
    }

    fun hasProgressChanged(): Boolean {
        // Copied into locals because smart casts do not apply to mutable properties. Example: a
        // default of 0.5 and a current value of 0.7 give true; if either value is not Progress the
        // result is false.
        val filterValue = filterValue
        if (filterValue is FilterValue.Progress) {
            val defaultFilterValue = defaultFilterValue
            if (defaultFilterValue is FilterValue.Progress) {
                return filterValue.progress != defaultFilterValue.progress
            }
        }
        return false
    }

    /**
     * Any availableType other than FREE counts as premium.
     */
    val isPremium: Boolean
        get() = adjustModel.availableType != AvailableType.FREE

    override fun toString(): String {
        return "AdjustItemViewState(" +
            "adjustModel=$adjustModel, " +
            "defaultFilterValue=$defaultFilterValue, " +
            "filterValue=$filterValue, " +
            "filteredBitmapUri=$filteredBitmapUri, " +
            "isSelected=$isSelected, " +
            "adjustIconDrawableRes=$adjustIconDrawableRes, " +
            "adjustTextStringRes=$adjustTextStringRes" +
            ")"
    }
}
