package com.elvalia.homepagelib.template.internal.ui.widgets

import androidx.recyclerview.widget.DiffUtil

/**
 * Widgets are the same item when their ids match; their contents are compared by value.
 */
internal class WidgetDiffCallback(
    private val oldList: List<WidgetItem>,
    private val newList: List<WidgetItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
