package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.Item
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.Item.BeforeAfterImage

internal class HorizontalBeforeAfterImageViewHolder(
    private val view: HorizontalWidgetBeforeAfterImageView,
    private val itemClickListener: ((Item) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    init {
        // This forwards the item the view reports. A null listener given at creation drops every
        // click.
        view.setItemClickListener {
            onItemClick(it)
        }
    }

    private fun onItemClick(itemState: Item) {
        itemClickListener?.invoke(itemState)
    }

    fun bind(state: BeforeAfterImage) {
        view.bindState(state)
    }

    companion object Factory {

        fun create(
            container: ViewGroup,
            itemClickListener: ((Item) -> Unit)?
        ): HorizontalBeforeAfterImageViewHolder {
            return HorizontalBeforeAfterImageViewHolder(
                view = HorizontalWidgetBeforeAfterImageView(container.context),
                itemClickListener = itemClickListener
            )
        }
    }
}
