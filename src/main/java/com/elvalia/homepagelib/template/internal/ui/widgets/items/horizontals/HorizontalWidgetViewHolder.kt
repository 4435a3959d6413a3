/*
 * Wraps a HorizontalWidgetView in a RecyclerView holder. Binding passes the widget to the view,
 * and item clicks from the view go to the optional listener.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem

internal class HorizontalWidgetViewHolder(
    private val widgetView: HorizontalWidgetView,
    private val clickListener: ((HorizontalState.ItemState) -> Unit)?
) : RecyclerView.ViewHolder(widgetView) {

    init {
        // The listener is registered once, when the holder is built, so later bind calls do not
        // register it again. Clicks are dropped when clickListener is null.
        widgetView.setItemClickListener { item ->
            dispatchItemClick(item)
        }
    }

    private fun dispatchItemClick(item: HorizontalState.ItemState) {
        clickListener?.invoke(item)
    }

    fun bind(widget: WidgetItem.HorizontalWidget) {
        widgetView.bind(widget)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            listener: ((HorizontalState.ItemState) -> Unit)?
        ): HorizontalWidgetViewHolder {
            // The view is built from the parent's context, and the listener supplied here is kept
            // for every item this holder binds.
            val widgetView = HorizontalWidgetView(parent.context)

            return HorizontalWidgetViewHolder(widgetView, listener)
        }
    }
}
