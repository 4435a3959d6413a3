/*
 * A FrameLayout that shows a scrolling list of mirror items and keeps at most one of them flagged
 * as selected. During construction it reads the is2D and is3D attributes, asks
 * MirrorListItemFactory for the matching item list, and hands that list to MirrorListAdapter.
 * After that the list is never replaced; only each item's isSelected flag and colors change.
 * Adapter clicks, selectItemById and selectFirstSelected all go through selectItem, which updates
 * the flags, refreshes the adapter, scrolls to the item and notifies onItemSelectedListener.
 */
package com.elvalia.imagemirrorlib.ui.mirrorlist

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import mirror.binding.AbstractPreviewListBinding
import com.elvalia.imagemirrorlib.ui.MirrorConfigState
import app.ui.inflateAttached
import factory.MirrorListItemFactory
import listing.MirrorListAdapter
import mirrorlist.MirrorListItem
import mirrorres.Colors
import mirrorres.ImageMirrorLayouts
import mirrorres.MirrorStyleable

class MirrorListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var onItemSelectedListener: ((MirrorListItem) -> Unit)? = null

    private val binding = inflateAttached<AbstractPreviewListBinding>(ImageMirrorLayouts.view_mirror_list_view, true)
    private val adapter = MirrorListAdapter()

    /**
     * This default is overwritten by readAttributes before items is built.
     */
    private var mirrorListType = MirrorListType.TWO_D
    private var color = Colors.blue
    private var lightColor = Colors.blueLight

    private val items: List<MirrorListItem>

    init {
        // Must run before items is assigned, because the when below depends on mirrorListType;
        // color and lightColor still hold their defaults at this point.
        readAttributes(attrs)
        items = when (mirrorListType) {
            MirrorListType.TWO_D -> MirrorListItemFactory().create2D(color, lightColor)
            MirrorListType.THREE_D -> MirrorListItemFactory().create3D(color, lightColor)
        }
        binding.previewList.adapter = adapter
        adapter.setItems(items)
        adapter.onItemClick = { selectItem(it) }
    }

    fun containsId(id: Int): Boolean {
        return items.any { it.mirrorItem.mirrorId == id }
    }

    fun hasSelection(): Boolean {
        return items.any { it.isSelected }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, MirrorStyleable.MirrorListView)
        val is2D = array.getBoolean(MirrorStyleable.MirrorListView_is2D, false)
        val is3D = array.getBoolean(MirrorStyleable.MirrorListView_is3D, false)
        // If both flags are true, is2D wins; if neither is set, the list falls back to TWO_D.
        mirrorListType = when {
            is2D -> MirrorListType.TWO_D
            is3D -> MirrorListType.THREE_D
            else -> MirrorListType.TWO_D
        }
        array.recycle()
    }

    /**
     * Re-applies the current selection, which scrolls to it again and fires the listener again;
     * does nothing when no item is selected.
     */
    fun selectFirstSelected() {
        items.find { it.isSelected }?.let { selectItem(it) }
    }

    fun selectItem(item: MirrorListItem) {
        // Stays -1 when item is not in items; then every item ends up unselected and nothing
        // scrolls, but the listener is still called with item.
        var selectedIndex = -1
        items.forEachIndexed { index, listItem ->
            listItem.isSelected = listItem == item
            if (listItem.isSelected) selectedIndex = index
        }
        // Passes the same list instance again so the adapter picks up the changed isSelected
        // flags.
        adapter.setItems(items)
        if (selectedIndex != -1) binding.previewList.scrollToPosition(selectedIndex)
        onItemSelectedListener?.invoke(item)
    }

    fun selectItemById(id: Int) {
        // Unknown ids fall back to the second item of the list
        items.find { it.mirrorItem.mirrorId == id }?.let {
            // An unmatched id indexes items[1], so this needs a list of at least two items.
            selectItem(it)
        } ?: selectItem(items[1])
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setMirrorConfigData(mirrorConfigState: MirrorConfigState) {
        for (item in items) {
            item.color = mirrorConfigState.color
            item.lightColor = mirrorConfigState.lightColor
        }
        adapter.notifyDataSetChanged()
    }
}
