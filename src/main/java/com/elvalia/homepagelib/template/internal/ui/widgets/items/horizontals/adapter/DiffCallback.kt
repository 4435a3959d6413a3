/*
 * Lets DiffUtil work out the row changes between two ItemState lists of a horizontal widget.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter

import androidx.recyclerview.widget.DiffUtil
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState

/**
 * Items are the same when their ids match; their contents are compared by value.
 */
internal class DiffCallback(
    private val oldList: List<ItemState>,
    private val newList: List<ItemState>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * If two rows in one list share an id, DiffUtil cannot tell them apart.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    /**
     * Called only for pairs that passed areItemsTheSame; a false result rebinds that row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
