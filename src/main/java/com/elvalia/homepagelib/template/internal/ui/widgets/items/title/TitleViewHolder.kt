/*
 * Wraps a title view as a RecyclerView holder, passing binding through and forwarding clicks to an
 * optional listener.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.title

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem

internal class TitleViewHolder(
    val titleWidgetView: TitleWidgetView,
    private val itemClickListener : ((TitleState) -> Unit)?
) : RecyclerView.ViewHolder(titleWidgetView) {

    init {
        // Wired once at creation; a null listener makes clicks do nothing.
        titleWidgetView.setItemClickListener { itemClickListener?.invoke(it) }
    }

    fun bind(widget: WidgetItem.TitleWidget) {
        titleWidgetView.bind(widget)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            listener: ((TitleState) -> Unit)?
        ): TitleViewHolder {
            return TitleViewHolder(
                TitleWidgetView(parent.context),
                listener
            )
        }
    }
}
