/*
 * Wraps one glitch filter model for a list row, keeping the model, its default and current filter
 * values and the URI of the filtered preview, and deriving colors, visibilities and the lock state
 * from the model on every read. Selection comes from the parent class, and setProgress replaces
 * the current value only while it is a progress value.
 */
package app.glitch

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

class GlitchFilterItemViewState(
    glitchModel: BaseFilterModel,
    defaultFilterValue: FilterValue,
    filterValue: FilterValue,
    filteredBitmapUri: Uri,
    isSelected: Boolean
) : SelectableItemViewState(selected = isSelected) {

    var filterModel = glitchModel

    val defaultFilterValue: FilterValue = defaultFilterValue

    var filterValue = filterValue

    var filteredBitmapUri = filteredBitmapUri

    /**
     * A missing or empty hex falls back to black; a non-empty hex goes to Color.parseColor, which
     * throws on text it cannot parse.
     */
    val backgroundColor: Int
        get() = if (filterModel.filterBackgroundHex.isNullOrEmpty()) {
            Color.BLACK
        } else {
            Color.parseColor(filterModel.filterBackgroundHex)
        }

    fun createBackgroundDrawable(context: Context): GradientDrawable {
        val backgroundColor = if (filterModel.filterBackgroundHex.isNullOrEmpty()) {
            Color.BLACK
        } else {
            Color.parseColor(filterModel.filterBackgroundHex)
        }

        // The outline is stroked in the same background color with a width taken from this
        // dimension resource, drawn as a rectangle.
        val strokeWidth = context.resources.getDimensionPixelSize(
            R.dimen.imagefilterlib_selected_item_stroke_width
        )

        return GradientDrawable().apply {
            setStroke(strokeWidth, backgroundColor)
            shape = GradientDrawable.RECTANGLE
        }
    }

    val foregroundColor: Int
        get() = if (filterModel.filterForegroundHex.isNullOrEmpty()) {
            Color.WHITE
        } else {
            Color.parseColor(filterModel.filterForegroundHex)
        }

    val filterName
        get() = filterModel.filterName

    val loadingVisibility: Int
        get() {
            return if (filterModel.filterLoadingState is FilterLoadingState.Loading) View.VISIBLE
            else View.GONE
        }

    val selectedVisibility: Int
        get() = if (selected) View.VISIBLE else View.GONE

    // The lock is shown only for non-free filters that have not been unlocked.
    fun getLockVisibility(context: Context): Int {
        // Computed on each call, so the visibility follows later changes to either check; the
        // feature check runs only when the reward check is false.
        val isRewarded =
            RewardAdGate.isRewarded("imagefilterlib") ||
            AppVersionProvider.isFeatureEnabled(context.applicationContext)

        return if (isRewarded || isLocked.not())
            View.GONE
        else
            View.VISIBLE
    }

    val isLocked: Boolean
        get() = filterModel.availableType != AvailableType.FREE

    val isSingle: Boolean
        get() = filterValue is FilterValue.Single

    fun setProgress(newProgress: Float) {
        // Only a progress value can be replaced; on a single or any other value this throws
        // IllegalStateException naming the current value, while for example Progress(0.3) simply
        // becomes Progress(newProgress).
        if (filterValue !is FilterValue.Progress) {
            throw IllegalStateException("Filter item is not progressive. $filterValue")
        }
        filterValue = FilterValue.Progress(newProgress)
    }
}
