/*
 * Lets DiffUtil work out the row changes between two HorizontalSquareItem lists.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter

import androidx.recyclerview.widget.DiffUtil
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState.HorizontalSquareItem

/**
 * Items are the same when their ids match; their contents are compared by value.
 */
internal class HorizontalSquareDiffCallback(
    private val oldList: List<HorizontalSquareItem>,
    private val newList: List<HorizontalSquareItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * If two items in one list share an id, DiffUtil cannot tell them apart.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    /**
     * Called only for pairs whose ids matched; inequality, such as a new download state, rebinds
     * the item.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
