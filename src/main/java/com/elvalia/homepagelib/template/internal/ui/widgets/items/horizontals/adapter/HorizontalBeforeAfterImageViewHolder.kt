/*
 * Wraps a HorizontalWidgetBeforeAfterImageView in a RecyclerView holder for BeforeAfterImage
 * items. It registers for clicks once, when it is built, and forwards whatever ItemState the view
 * supplies, so the holder keeps no copy of the bound state. bind only hands the state to the view.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState.BeforeAfterImage

internal class HorizontalBeforeAfterImageViewHolder(
    private val view: HorizontalWidgetBeforeAfterImageView,
    private val itemClickListener: ((ItemState) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    init {
        view.setItemClickListener {
            onItemClick(it)
        }
    }

    private fun onItemClick(itemState: ItemState) {
        // With a null listener the click is dropped silently.
        itemClickListener?.invoke(itemState)
    }

    fun bind(state: BeforeAfterImage) {
        view.bindState(state)
    }

    companion object Factory {

        fun create(
            container: ViewGroup,
            itemClickListener: ((ItemState) -> Unit)?
        ): HorizontalBeforeAfterImageViewHolder {
            return HorizontalBeforeAfterImageViewHolder(
                view = HorizontalWidgetBeforeAfterImageView(container.context),
                itemClickListener = itemClickListener
            )
        }
    }
}
