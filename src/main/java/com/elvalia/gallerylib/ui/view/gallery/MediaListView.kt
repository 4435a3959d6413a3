/*
 * Hosts a paged media RecyclerView. The caller passes each PagingData to submitPagingData, which
 * suspends inside the adapter's submitData, so it should run in its own coroutine.
 */
package com.elvalia.gallerylib.ui.view.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import gallery.list.MediaListAdapter
import gallery.list.MediaListItemViewState
import gallerylib.R

class MediaListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView = LayoutInflater.from(context).inflate(R.layout.view_gallery_lib_media_list, this, true)
    private val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerViewMediaList)
    private val adapter: MediaListAdapter = MediaListAdapter()

    init {
        // Without an item animator, paging refreshes and selection updates redraw items without
        // change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    suspend fun submitPagingData(pagingData:PagingData<MediaListItemViewState>){
        adapter.submitData(pagingData)
    }

    fun setBottomPaddingRes(@DimenRes bottomRes: Int) {
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            resources.getDimensionPixelSize(bottomRes)
        )
        // The list can scroll behind the bottom padding instead of being clipped, while the last
        // item can still scroll clear of it.
        recyclerView.clipToPadding = false
    }

    fun setOnItemSelectedListener(itemSelectedListener: (MediaListItemViewState) -> Unit) {
        adapter.onItemClickListener = itemSelectedListener
    }
}
