package com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for more items when the last visible item comes within a few items of the end, unless a
 * load is running or nothing more can come.
 */
internal abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    abstract val canLoadBefore: Boolean

    abstract val canLoadAfter: Boolean

    abstract fun onLoadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dx == 0 && dy == 0) return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (canLoadBefore && canLoadAfter && lastVisible >= layoutManager.itemCount - VISIBLE_THRESHOLD) {
            onLoadMore()
        }
    }

    private companion object {
        const val VISIBLE_THRESHOLD = 6
    }
}
