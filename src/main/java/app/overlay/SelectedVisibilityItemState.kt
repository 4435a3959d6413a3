/*
 * A selectable item whose selection mark becomes INVISIBLE, so it keeps its layout space.
 */
package app.overlay

import android.view.View

class SelectedVisibilityItemState(isSelected: Boolean) : SelectableItemState(isSelected) {

    fun getSelectedVisibility(): Int {
        return when (selected) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
    }
}
