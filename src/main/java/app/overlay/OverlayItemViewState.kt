/*
 * Holds one overlay filter list item: its filter model, default and current filter values,
 * filtered bitmap Uri and the selection flag inherited from SelectableItemState. Its getters turn
 * the model's hex colors, loading state and availability type into colors, a stroke drawable and
 * View visibility constants for binding. The download badge also checks the reward gate and the
 * pro version.
 */
package app.overlay

import com.elvalia.imagefilterlib.R
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View

import com.elvalia.filterdatalib.japper.model.AvailableType
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.imagefilterlib.ui.FilterValue
import nj.FilterLoadingState
import rewardad.RewardAdGate
import app.core.AppVersionProvider

class OverlayItemViewState(
    var overlayModel: BaseFilterModel,
    val defaultFilterValue: FilterValue,
    var filterValue: FilterValue,
    var filteredBitmapUri: Uri,
    isSelected: Boolean
) : SelectableItemState(isSelected) {

    /**
     * A null or empty hex falls back to black, while the foreground getter falls back to white; a
     * non-empty string that is not a valid color makes Color.parseColor throw.
     */
    fun getFilterBackgroundColor(): Int {
        return overlayModel.filterBackgroundHex
            ?.run {
                if (isNotEmpty()) {
                    Color.parseColor(this)
                } else {
                    Color.BLACK
                }
            } ?: Color.BLACK
    }

    fun createBackgroundDrawable(context: Context): GradientDrawable {
        val slctClr = getFilterBackgroundColor()
        val slctStrkWdth = context.resources.getDimensionPixelSize(
            R.dimen.imagefilterlib_selected_item_stroke_width
        )

        // Only a stroke is set, in the background color and with its width from the library
        // dimension resource, so the rectangle gets no fill.
        return GradientDrawable().apply {
            setStroke(slctStrkWdth, slctClr)
            shape = GradientDrawable.RECTANGLE
        }
    }

    fun getFilterForegroundColor(): Int {
        return overlayModel.filterForegroundHex?.run {
            if (isNotEmpty()) {
                Color.parseColor(this)
            } else {
                Color.WHITE
            }
        } ?: Color.WHITE
    }

    fun getFilterName(): String = overlayModel.filterName

    fun getSelectedVisibility(): Int {
        return when (selected) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Visible only for a premium item while neither the "imagefilterlib" reward nor the pro
     * version unlocks it; a FREE item is GONE either way.
     */
    fun getDownloadVisibility(context: Context): Int {
        val unLocked =
            RewardAdGate.isRewarded("imagefilterlib") || AppVersionProvider.isProVersion(
                context.applicationContext
            )

        return when (unLocked || !isPremium()) {
            true -> View.GONE
            else -> View.VISIBLE
        }
    }

    fun getLoadingVisibility(): Int {
        return when (overlayModel.filterLoadingState) {
            is FilterLoadingState.Loading -> View.VISIBLE
            else -> View.GONE
        }
    }

    open fun isPremium() = overlayModel.availableType != AvailableType.FREE

    fun isSingleValue(): Boolean = filterValue is FilterValue.Single

    /**
     * Throws unless the current value is already Progress, so a Single value is never switched to
     * Progress here.
     */
    fun setProgress(progress: Float) {
        if (filterValue !is FilterValue.Progress) {
            throw IllegalStateException("Filter item is not progressive. $filterValue")
        } else {
            filterValue = FilterValue.Progress(progress)
        }
    }
}
