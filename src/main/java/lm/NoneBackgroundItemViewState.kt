/*
 * Concrete state for the "no background" entry, which the adapter shows with view type 0.
 */
package lm

import app.background.BackgroundItemState
import com.elvalia.imagedriplib.view.background.model.BackgroundDataModel
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemViewConfiguration

/**
 * As a data class, its equals and hashCode include all four constructor properties, including the
 * mutable isSelected.
 */
data class NoneBackgroundItemViewState(
    override val backgroundDataModel: BackgroundDataModel,
    override var backgroundLoadResult: BackgroundItemState?,
    override var isSelected: Boolean,
    override val backgroundItemViewConfiguration: BackgroundItemViewConfiguration
) : BackgroundItemViewState(
    backgroundDataModel = backgroundDataModel,
    backgroundLoadResult = backgroundLoadResult,
    isSelected = isSelected,
    backgroundItemViewConfiguration = backgroundItemViewConfiguration
)
