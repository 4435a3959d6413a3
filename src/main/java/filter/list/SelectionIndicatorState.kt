/*
 * Indicator state that hides with INVISIBLE, so the view keeps its layout space.
 */
package filter.list

import android.view.View

class SelectionIndicatorState(isSelected: Boolean) : SelectableItemState(isSelected) {
    val selectedVisibility: Int
        get() = if (selected) View.VISIBLE else View.INVISIBLE
}
