/*
 * Tells DiffUtil how two lists of selected media differ: items match by id and contents by
 * equality, while any two placeholders count as the same item with the same contents in both
 * checks.
 */
package gallery.selectedlist

import androidx.recyclerview.widget.DiffUtil
import com.elvalia.gallerylib.ui.view.selectedlist.SelectedMediaItemViewState

class SelectedMediaDiffCallback(
    val oldItems: List<SelectedMediaItemViewState>,
    private val newItems: List<SelectedMediaItemViewState>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    // Two placeholder items always count as the same item with the same contents.
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return if (oldItems[oldItemPosition].isPlaceholder() && newItems[newItemPosition].isPlaceholder()) {
            return true
        } else {
            // Equal ids mark the same item even at different positions, so DiffUtil can report a
            // move instead of a removal and an insertion.
            oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return if (oldItems[oldItemPosition].isPlaceholder() && newItems[newItemPosition].isPlaceholder()) {
            return true
        } else {
            // When contents are equal DiffUtil reports no change for the pair, so that row is not
            // rebound.
            oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

}
