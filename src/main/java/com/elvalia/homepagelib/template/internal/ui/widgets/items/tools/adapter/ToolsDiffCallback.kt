/*
 * Lets DiffUtil work out the row changes between two lists of tool entries.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.adapter

import androidx.recyclerview.widget.DiffUtil
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState

internal class ToolsDiffCallback(
    private val oldList: List<ToolsState.ToolEntry>,
    private val newList: List<ToolsState.ToolEntry>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Identity is widgetId, so duplicate widgetIds in one list cannot be told apart.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].widgetId == newList[newItemPosition].widgetId

    /**
     * Data-class equality, so any changed field of an entry rebinds its row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
