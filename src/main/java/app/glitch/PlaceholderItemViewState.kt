/*
 * Selectable list entry with no filter; its marker is hidden but keeps its space.
 */
package app.glitch

import android.view.View

class PlaceholderItemViewState(
    isSelected: Boolean
) : SelectableItemViewState(selected = isSelected) {

    val selectedVisibility: Int
        get() = if (selected) View.VISIBLE else View.INVISIBLE
}
