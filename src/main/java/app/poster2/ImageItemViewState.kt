/*
 * View state for one poster image item, with methods that turn its load result, selection and
 * reward state into values the item layout shows. Equality and hash cover dataModel,
 * itemLoadResult and isSelected, so two states are equal only when all three match.
 */
package app.poster2

import android.view.View
import app.poster.PosterItemResult
import com.elvalia.imageposterlib.japper.AvailableType
import com.elvalia.imageposterlib.japper.BaseItem
import com.elvalia.imageposterlib.R
import rewardad.RewardAdGate

class ImageItemViewState(
    override val dataModel: BaseItem,
    override var itemLoadResult: PosterItemResult?,
    override var isSelected: Boolean,
) : PosterItemViewState(dataModel, itemLoadResult, isSelected) {

    fun getErrorIconRes(): Int {
        return R.drawable.ic_error_24px
    }

    fun getLoadingVisibility(): Int {
        return if (itemLoadResult != null && itemLoadResult!!.isFailed()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun getPercentText(): String {
        // toInt truncates, so a progress of 42.7 gives "%42".
        return "%" + itemLoadResult?.getProgress()?.toInt()
    }

    fun getErrorVisibility(): Int {
        // Requires a non-null result that is in progress, and the result must also be a FullResult
        // or the item must be selected.
        return if ((itemLoadResult is PosterItemResult.FullResult || isSelected) &&
            itemLoadResult != null && itemLoadResult!!.isInProgress()
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun getProVisibility(): Int {
        // Read on every call, so the badge follows the current reward state for the imageposterlib
        // key.
        val isUnlocked =
            RewardAdGate.isRewarded("imageposterlib")

        // Shown only for PRO items while that key has not been rewarded.
        return if (!isUnlocked && dataModel.availableType == AvailableType.PRO) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageItemViewState) return false

        if (dataModel != other.dataModel) return false
        if (itemLoadResult != other.itemLoadResult) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dataModel.hashCode()
        // A null load result hashes as 0, which matches equals, where two null results count as
        // equal.
        result = 31 * result + (itemLoadResult?.hashCode() ?: 0)
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageItemViewState(" +
                "dataModel=$dataModel, " +
                "itemLoadResult=$itemLoadResult, " +
                "isSelected=${isSelected}" +
                ")"
    }
}
