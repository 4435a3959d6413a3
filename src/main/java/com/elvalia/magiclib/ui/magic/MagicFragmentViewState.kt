/*
 * Immutable snapshot of the magic screen: load status, the rows, which index is selected and
 * whether the list should scroll to it.
 */
package com.elvalia.magiclib.ui.magic

import android.view.View
import com.elvalia.android_core.data.Status

internal data class MagicFragmentViewState(

    val magicListLoadingStatus: Status,

    val itemViewStateList: List<BaseItemViewState>,
    val selectedItemIndex: Int = -1,
    val scrollToPosition: Boolean = false
) {

    /**
     * An index of -1 or out of range makes getOrNull return null, which gives GONE. Only a
     * MagicItemViewState at that index gives VISIBLE.
     */
    fun getSelectedItemVisibility(): Int {
        return if (itemViewStateList.getOrNull(selectedItemIndex) is MagicItemViewState) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun getSelectedMagicItemVisibility(): Int {
        return if (itemViewStateList.getOrNull(selectedItemIndex) is MagicItemViewState) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
