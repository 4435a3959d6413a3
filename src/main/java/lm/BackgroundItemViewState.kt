/*
 * Base state for one cell of the background picker list: it pairs the background's data model with
 * a mutable selection flag and load result, and derives display values from them.
 */
package lm

import android.view.View
import app.background.BackgroundItemState
import com.elvalia.imagedriplib.view.background.model.BackgroundDataModel
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemViewConfiguration
import com.elvalia.imagedriplib.view.main.model.Origin

abstract class BackgroundItemViewState(
    open val backgroundDataModel: BackgroundDataModel,
    open var backgroundLoadResult: BackgroundItemState?,
    open var isSelected: Boolean,
    open val backgroundItemViewConfiguration: BackgroundItemViewConfiguration
) {

    fun hasBackgroundColor(): Boolean {
        // A null id and an empty id both count as having no background colour.
        return !backgroundDataModel.background.backgroundColorId.isNullOrEmpty()
    }

    fun getOrigin(): Origin {
        return backgroundDataModel.origin
    }

    fun getSelectionRingVisibility(): Int {
        // GONE rather than INVISIBLE, so an unselected cell reserves no space for the ring.
        return if (isSelected) View.VISIBLE else View.GONE
    }

    fun getSelectedBorderColor(): Int {
        return backgroundItemViewConfiguration.selectedBorderColor
    }
}
