/*
 * Wraps a CarouselWidgetView as a RecyclerView row. create builds a new view from the parent's
 * context. The init block passes the view's item clicks to the optional listener given at
 * construction, and bind hands each carousel widget straight to the view.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem

internal class CarouselItemViewHolder(
    private val carouselWidgetView: CarouselWidgetView,
    private val itemClickListener: ((CarouselState.CarouselItem, String) -> Unit)?
) : RecyclerView.ViewHolder(carouselWidgetView) {

    init {
        // This is registered once per holder, so rebinding to other widgets keeps the same
        // forwarding. A null listener makes clicks do nothing.
        carouselWidgetView.setItemClickListener { item, viewKey ->
            itemClickListener?.invoke(item, viewKey)
        }
    }

    fun bind(widget: WidgetItem.CarouselWidget) {
        carouselWidgetView.bind(widget)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            itemClickListener: ((CarouselState.CarouselItem, String) -> Unit)?
        ): CarouselItemViewHolder {
            return CarouselItemViewHolder(
                carouselWidgetView = CarouselWidgetView(parent.context),
                itemClickListener = itemClickListener
            )
        }
    }
}
