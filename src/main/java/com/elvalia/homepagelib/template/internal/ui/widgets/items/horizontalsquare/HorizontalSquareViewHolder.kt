/*
 * Turns a HorizontalSquareWidgetView into a RecyclerView row. Bind calls are passed straight to
 * the view, and tapped items are relayed up to an optional callback. Build instances through
 * Factory.create, which makes the view from the parent's context.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem

internal class HorizontalSquareViewHolder(
    private val view: HorizontalSquareWidgetView,
    private val itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    init {
        // The listener is registered only once, in the constructor. Later binds reuse it, so a
        // recycled holder keeps reporting to the same callback.
        view.setItemClickListener { notifyItemClick(it) }
    }

    fun bind(widget: WidgetItem.HorizontalSquareWidget) {
        view.bind(widget)
    }

    private fun notifyItemClick(item: HorizontalSquareState.HorizontalSquareItem) {
        // When no callback was supplied, taps are silently dropped.
        itemClickListener?.invoke(item)
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?,
        ): HorizontalSquareViewHolder {
            // The view is created from the parent's context but is not attached to the parent
            // here.
            val view = HorizontalSquareWidgetView(parent.context)
            return HorizontalSquareViewHolder(
                view = view,
                itemClickListener = itemClickListener
            )
        }
    }
}
