package adjustlist

import adjust.AdjustItemViewState
import android.view.View
import app.list.updates.ListUpdate
import com.elvalia.filterdatalib.japper.model.FilterMetaDataModel

data class AdjustListViewState(
    val items: List<AdjustItemViewState>,
    val listUpdate: ListUpdate
) {

    /**
     * The range of the item the update is about; empty when the update names no item.
     */
    val filterMetaData: FilterMetaDataModel
        get() {
            val index = when (listUpdate) {
                is ListUpdate.SelectionChanged -> listUpdate.newIndex
                is ListUpdate.ItemChanged -> listUpdate.index
                is ListUpdate.Updated -> listUpdate.index
                is ListUpdate.Ready -> listUpdate.index
                else -> -1
            }
            return items.getOrNull(index)?.adjustModel?.filterMetaData ?: FilterMetaDataModel.empty()
        }

    /**
     * The progress shows while the list is loading, which the view model sends as Idle with no
     * items.
     */
    fun getProgressVisibility(): Int =
        if (listUpdate == ListUpdate.Idle && items.isEmpty()) View.VISIBLE else View.GONE

    companion object {
        fun empty() = AdjustListViewState(emptyList(), ListUpdate.Idle)
    }
}
