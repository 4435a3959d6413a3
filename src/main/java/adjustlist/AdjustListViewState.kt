package adjustlist

import adjust.AdjustItemViewState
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

    companion object {
        fun empty() = AdjustListViewState(emptyList(), ListUpdate.Idle)
    }
}
