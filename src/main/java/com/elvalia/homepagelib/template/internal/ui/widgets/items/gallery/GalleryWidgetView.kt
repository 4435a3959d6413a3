/*
 * Shows a horizontally scrolling three-row grid of gallery items with a permission prompt, driven
 * by the WidgetItem.GalleryWidget passed to updateWidget. The last bound widget is kept in a
 * field. The permission click handler and the scroll listener both read that field later, so they
 * answer from the most recently bound state. Item clicks, permission taps and load-more requests
 * leave the view through three nullable listener fields. In every permission state the adapter
 * receives at least twelve entries, padded with placeholders where needed.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.gallerylib.ui.GalleryPermissionState
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.HomepageStringIds
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetEvent
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import homepage.binding.GalleryBinding
import app.gallery3.GalleryAdapter
import app.gallery3.GridSpacingItemDecoration
import app.ui.hide
import app.ui.show
import java.util.UUID

@SuppressLint("ClickableViewAccessibility")
internal class GalleryWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var itemClickListener: ((GalleryState.Item) -> Unit)? = null
    private var permissionAllowClickListener: ((Boolean) -> Unit)? = null
    private var actionListener: ((WidgetEvent) -> Unit)? = null

    private var widget: WidgetItem.GalleryWidget? = null
    private val binding = GalleryBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = GalleryAdapter()

    init {
        binding.galleryList.addItemDecoration(GridSpacingItemDecoration(resources.getDimensionPixelSize(HomepageDimenIds.hpt_gallery_item_spacing), false))
        // With horizontal orientation, the span count of 3 sets the number of rows, so items fill
        // columns of three from left to right.
        binding.galleryList.layoutManager = GridLayoutManager(context, 3).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        binding.galleryList.adapter = adapter
        // With no item animator, replacing placeholders with real items runs no change animations.
        binding.galleryList.itemAnimator = null

        adapter.setOnItemClickListener { item -> onItemClicked(item) }

        binding.permissionText.setOnClickListener(::onPermissionAllowClicked)
        // This must run after the layout manager is assigned above. ScrollListener casts the
        // layout manager to LinearLayoutManager, and a null value would make that cast throw.
        attachScrollListener(binding.galleryList)
    }

    private fun onItemClicked(item: GalleryState.Item) {
        itemClickListener?.invoke(item)
    }

    /**
     * Reports true only when the bound state is PERMANENTLY_DENIED. If no widget has been bound
     * yet, the comparison is against null and yields false.
     */
    private fun onPermissionAllowClicked(view: View) {
        val isPermanentlyDenied =
            widget?.state?.permissionState == GalleryPermissionState.PERMANENTLY_DENIED
        permissionAllowClickListener?.invoke(isPermanentlyDenied)
    }

    fun attachScrollListener(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(ScrollListener(recyclerView.layoutManager))
    }

    /**
     * Each placeholder gets a fresh random UUID as its id and an empty Uri, so the ids are
     * distinct. For example, count 7 gives seven separate placeholders of the given type.
     */
    fun createPlaceholderItems(
        count: Int = minimumListSizeToFillFirstPage,
        type: Int
    ): List<GalleryState.Item> {
        return (0 until count).map {
            GalleryState.Item.Placeholder(
                UUID.randomUUID().toString(),
                uri = Uri.EMPTY,
                type = type
            )
        }
    }

    private fun submitList(items: List<GalleryState.Item>) {
        adapter.updateItems(items)
    }

    fun updateWidget(widget: WidgetItem.GalleryWidget) {
        // The widget is stored first so the permission handler and the scroll listener read the
        // new state.
        this.widget = widget

        binding.galleryList.setBackgroundColor(ContextCompat.getColor(context, widget.state.backgroundColor))
        binding.titleText.setTextColor(ContextCompat.getColor(context, widget.state.textColor))
        binding.descriptionText.setTextColor(ContextCompat.getColor(context, widget.state.textColor))

        when (widget.state.permissionState) {
            GalleryPermissionState.GRANTED -> {
                // Example: with 5 items, 7 placeholders are appended for a total of 12. With 12 or
                // more items, the list is passed unchanged.
                val itemCount = widget.state.items.size
                // Pad with placeholders so the first page is always filled
                val items = if (itemCount < minimumListSizeToFillFirstPage) {
                    widget.state.items.toMutableList().apply {
                        addAll(
                            createPlaceholderItems(
                                minimumListSizeToFillFirstPage - itemCount,
                                widget.state.placeholderType
                            )
                        )
                    }
                } else {
                    widget.state.items
                }
                // The list is handed over in a posted runnable, so it reaches the adapter only
                // after the current main-thread work finishes. The denied branches, by contrast,
                // update the adapter at once.
                binding.galleryList.post {
                    submitList(items)
                }
                binding.permissionLayout.hide()
            }
            GalleryPermissionState.DENIED -> {
                // No real items are shown while permission is missing. The grid gets the default
                // twelve placeholders and the prompt is shown.
                adapter.updateItems(createPlaceholderItems(type = widget.state.placeholderType))
                binding.permissionLayout.show()
                binding.descriptionText.setText(HomepageStringIds.hpt_gallery_permission_required_subtitle_allow)
                binding.permissionText.setText(HomepageStringIds.hpt_gallery_permission_required_action_allow)
            }
            GalleryPermissionState.PERMANENTLY_DENIED -> {
                // This builds the same placeholder grid as DENIED, but the texts point to the
                // settings. That matches the true flag the permission click then reports.
                adapter.updateItems(createPlaceholderItems(type = widget.state.placeholderType))
                binding.permissionLayout.show()
                binding.descriptionText.setText(HomepageStringIds.hpt_gallery_permission_required_subtitle_settings)
                binding.permissionText.setText(HomepageStringIds.hpt_gallery_permission_required_action_go_to_settings)
            }
            GalleryPermissionState.PARTIAL_GRANTED -> {
                // Partial access uses the same padding and posted submission as GRANTED, so only
                // the items the state already holds appear.
                val itemCount = widget.state.items.size
                val items = if (itemCount < minimumListSizeToFillFirstPage) {
                    widget.state.items.toMutableList().apply {
                        addAll(
                            createPlaceholderItems(
                                minimumListSizeToFillFirstPage - itemCount,
                                widget.state.placeholderType
                            )
                        )
                    }
                } else {
                    widget.state.items
                }
                binding.galleryList.post {
                    submitList(items)
                }
                binding.permissionLayout.hide()
            }
        }

    }

    fun setActionListener(onActionListener: (WidgetEvent) -> Unit) {
        actionListener = onActionListener
    }

    fun setItemClickListener(itemClickListener: (GalleryState.Item) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    fun setPermissionAllowClickListener(permissionAllowClickListener: ((Boolean) -> Unit)?) {
        this.permissionAllowClickListener = permissionAllowClickListener
    }

    private companion object {
        /**
         * Twelve cells fill four columns of the three-row grid. This is also the default count for
         * createPlaceholderItems.
         */
        const val minimumListSizeToFillFirstPage = 12
    }

    /**
     * Connects endless scrolling to the widget. Both guards read the latest bound state and report
     * false while no widget has been bound.
     */
    inner class ScrollListener(
        layoutManager: RecyclerView.LayoutManager?
    ) : EndlessScrollListener(layoutManager as LinearLayoutManager) {

        override val canLoadBefore: Boolean
            get() = widget?.state?.isLoading == false

        override val canLoadAfter: Boolean
            get() = widget?.state?.hasNextPage == true

        /**
         * Sends a LoadMore event through the action listener. The view only emits the event and
         * does not change its own items here.
         */
        override fun onLoadMore() {
            actionListener?.invoke(WidgetEvent.GalleryEvent.LoadMore)
        }
    }
}
