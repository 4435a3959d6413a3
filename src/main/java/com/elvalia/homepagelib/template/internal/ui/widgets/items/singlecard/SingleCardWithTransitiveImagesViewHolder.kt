/*
 * Wraps a SingleCardWithTransitiveImagesWidgetView as a RecyclerView row. create builds the view
 * from the parent's context, bind passes each SingleCardWidget item to it, and card clicks are
 * forwarded as state to an optional listener.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem

internal class SingleCardWithTransitiveImagesViewHolder(
    private val singleCardWithTransitiveImagesWidgetView: SingleCardWithTransitiveImagesWidgetView,
    private val itemClickListener: ((SingleCardWithTransitiveImagesState) -> Unit)?
) : RecyclerView.ViewHolder(singleCardWithTransitiveImagesWidgetView) {

    /**
     * The listener is set once per holder, not on every bind; when itemClickListener is null, the
     * safe call makes clicks do nothing.
     */
    init {
        singleCardWithTransitiveImagesWidgetView.setItemClickListener {
            itemClickListener?.invoke(it)
        }
    }

    fun bind(widget: WidgetItem.SingleCardWidget) {
        singleCardWithTransitiveImagesWidgetView.bindWidget(widget)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            itemClickListener: ((SingleCardWithTransitiveImagesState) -> Unit)?
        ): SingleCardWithTransitiveImagesViewHolder {
            // The parent supplies only the context; the view is not attached here, because
            // RecyclerView adds it later.
            return SingleCardWithTransitiveImagesViewHolder(
                singleCardWithTransitiveImagesWidgetView = SingleCardWithTransitiveImagesWidgetView(
                    parent.context
                ),
                itemClickListener = itemClickListener
            )
        }
    }
}
