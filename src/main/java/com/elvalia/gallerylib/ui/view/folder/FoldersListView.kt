/*
 * Wraps an inflated folder RecyclerView that slides down into view or up above its own top edge.
 * setFolderItems compares the requested visibility with the shown flag, animates only when they
 * differ, and then passes the items to the adapter. onSizeChanged records the height used as the
 * hidden offset.
 */
package com.elvalia.gallerylib.ui.view.folder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import folders.FolderItem
import folders.FoldersAdapter
import folders.FoldersListViewState
import gallerylib.R

class FoldersListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView = LayoutInflater.from(context).inflate(R.layout.view_gallery_lib_folders, this, true)
    private val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerViewFolders)
    private val adapter: FoldersAdapter = FoldersAdapter()
    /**
     * Tracks the target state of the last animation, not whether that animation has finished.
     */
    private var shown = false
    /**
     * Last measured height in pixels. It stays 0 until the first size change, so a hide before
     * layout moves nothing.
     */
    private var height = 0

    init {
        recyclerView.adapter = adapter
    }

    private fun hide() {
        shown = false
        // Moving up by the full height puts the list just above the view's top. For a 600px view
        // the offset is -600.
        recyclerView.animate()
            .translationY(-height.toFloat())
            .setDuration(300L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    private fun show() {
        shown = true
        recyclerView.animate()
            .translationY(0f)
            .setDuration(300L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    private fun applyHiddenOffset() {
        if (!shown) {
            recyclerView.translationY = -height.toFloat()
        }
    }

    /**
     * When hidden, the new height is re-applied at once, so the list stays off-screen after layout
     * or a resize.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        height = h
        applyHiddenOffset()
    }

    fun setFolderItems(viewState: FoldersListViewState) {
        if (!shown && viewState.isShowing) {
            show()
        } else if (shown && !viewState.isShowing) {
            hide()
        }

        adapter.setItems(viewState.items)
    }

    fun setOnItemSelectedListener(itemSelectedListener: (FolderItem) -> Unit) {
        adapter.setOnItemClickListener(itemSelectedListener)
    }
}
