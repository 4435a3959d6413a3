/*
 * Holds the UI state of one filter in the filter list. The display values (colours, name,
 * visibility flags) are derived on each read from the mutable filterModel, so replacing
 * filterModel changes them without any other update. The selection flag comes from
 * SelectableItemState.
 */
package filter.list

import com.elvalia.imagefilterlib.R
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import app.core.AppVersionProvider
import com.elvalia.filterdatalib.japper.model.AvailableType
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.imagefilterlib.ui.FilterValue
import nj.FilterLoadingState
import rewardad.RewardAdGate

class FilterItemState(
    var filterModel: BaseFilterModel,
    val defaultFilterValue: FilterValue,
    var filterValue: FilterValue,
    var filteredBitmapUri: Uri,
    isSelected: Boolean,
) : SelectableItemState(isSelected) {

    /**
     * A null or empty hex falls back to black. Any other string goes to Color.parseColor, which
     * throws IllegalArgumentException if it cannot parse it.
     */
    val backgroundColor: Int
        get() {
            val backgroundHex: String? = filterModel.filterBackgroundHex
            return if (backgroundHex.isNullOrEmpty()) Color.BLACK
            else Color.parseColor(filterModel.filterBackgroundHex)
        }

    /**
     * Builds an outline-only rectangle with no fill. It has the same colour rule as
     * backgroundColor, and its stroke width is a pixel size taken from a dimension resource.
     */
    fun createSelectedDrawable(context: Context): GradientDrawable {
        val backgroundHex: String? = filterModel.filterBackgroundHex
        val backgroundColor =
            if (backgroundHex.isNullOrEmpty()) Color.BLACK
            else Color.parseColor(filterModel.filterBackgroundHex)
        val strokeWidth =
            context.resources.getDimensionPixelSize(R.dimen.imagefilterlib_selected_item_stroke_width)
        val selectedDrawable = GradientDrawable()
        selectedDrawable.setStroke(strokeWidth, backgroundColor)
        selectedDrawable.shape = GradientDrawable.RECTANGLE
        return selectedDrawable
    }

    val foregroundColor: Int
        get() {
            val foregroundHex: String? = filterModel.filterForegroundHex
            // A missing or empty foreground hex falls back to white.
            return if (foregroundHex.isNullOrEmpty()) Color.WHITE
            else Color.parseColor(filterModel.filterForegroundHex)
        }

    val filterName: String
        get() = filterModel.filterName

    /**
     * The spinner shows only while the model's loading state is Loading. Any other state hides it
     * with GONE.
     */
    val loadingVisibility: Int
        get() = if (filterModel.filterLoadingState is FilterLoadingState.Loading) View.VISIBLE
        else View.GONE

    val selectedVisibility: Int
        get() = if (selected) View.VISIBLE else View.GONE

    /**
     * Every availableType other than FREE counts as premium.
     */
    open val isPremium: Boolean
        get() = filterModel.availableType != AvailableType.FREE


    /**
     * The lock shows only when all three hold: the "imagefilterlib" reward gate is not passed, the
     * app is not the paid version, and the filter is premium. Meeting any one of the first two
     * conditions unlocks every premium filter.
     */
    fun getLockVisibility(context: Context): Int {
        return if (
            !RewardAdGate.isRewarded("imagefilterlib") &&
            !AppVersionProvider.isPaidVersion(context.applicationContext) &&
            isPremium
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * This checks the default value, not the current filterValue, so the answer stays the same
     * after updateProgress.
     */
    val isSingle: Boolean
        get() = defaultFilterValue is FilterValue.Single

    /**
     * This only replaces an existing Progress value with a new one. Any other FilterValue kind
     * throws, so callers must check the kind first.
     */
    fun updateProgress(progress: Float) {
        if (filterValue is FilterValue.Progress) {
            filterValue = FilterValue.Progress(progress)
        } else {
            throw IllegalStateException("Filter item is not progressive. $filterValue")
        }
    }
}
