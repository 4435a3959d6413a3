/*
 * Wraps a GalleryWidgetView in a RecyclerView holder and relays its callbacks outward. The three
 * callbacks are wired to the view once, at construction, so bind only pushes new widget data into
 * the same view and never registers listeners again. Item clicks go through a filter that drops
 * placeholder entries. Permission clicks and widget events are forwarded unchanged.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetEvent
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem

internal class GalleryItemViewHolder(
    private val galleryWidgetView: GalleryWidgetView,
    private val onItemClicked: ((GalleryState.Item) -> Unit)?,
    private val onPermissionAllowClicked: ((Boolean) -> Unit)?,
    private val actionListener: ((WidgetEvent) -> Unit)?
) : RecyclerView.ViewHolder(galleryWidgetView) {

    init {
        galleryWidgetView.setItemClickListener { item -> onItemClicked(item) }
        galleryWidgetView.setPermissionAllowClickListener { isPermanentlyDenied ->
            onPermissionAllowClicked?.invoke(isPermanentlyDenied)
        }
        galleryWidgetView.setActionListener(::onAction)
    }

    /**
     * Placeholder items only pad the grid, so clicks on them never reach the outer callback. When
     * that callback is null, clicks on real items do nothing as well.
     */
    private fun onItemClicked(item: GalleryState.Item) {
        if (item.isPlaceholder.not()) {
            onItemClicked?.invoke(item)
        }
    }

    private fun onAction(event: WidgetEvent) {
        actionListener?.invoke(event)
    }

    fun bind(galleryWidget: WidgetItem.GalleryWidget) {
        galleryWidgetView.updateWidget(galleryWidget)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClicked: ((GalleryState.Item) -> Unit)?,
            onPermissionAllowClicked: ((Boolean) -> Unit)?,
            actionListener: ((WidgetEvent) -> Unit)?
        ): GalleryItemViewHolder {
            return GalleryItemViewHolder(
                GalleryWidgetView(parent.context),
                onItemClicked,
                onPermissionAllowClicked,
                actionListener
            )
        }
    }
}
