/*
 * Wraps a HorizontalWidgetStaticImageView in a RecyclerView holder for StaticImage items. The view
 * does the drawing, image loading and click detection. This holder registers for clicks once, when
 * it is built, and forwards the ItemState the view reports, and bind just passes each new state to
 * the view.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState.StaticImage

internal class HorizontalStaticImageViewHolder(
    private val view: HorizontalWidgetStaticImageView,
    private val itemClickListener: ((ItemState) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    init {
        view.setItemClickListener { itemState ->
            onItemClick(itemState)
        }
    }

    private fun onItemClick(itemState: ItemState) {
        // A null listener drops the click.
        itemClickListener?.invoke(itemState)
    }

    fun bind(state: StaticImage) {
        view.bindState(state)
    }

    companion object Factory {

        fun create(
            container: ViewGroup,
            itemClickListener: ((ItemState) -> Unit)?
        ): HorizontalStaticImageViewHolder {
            // Each call builds a new view from the parent's context.
            return HorizontalStaticImageViewHolder(
                view = HorizontalWidgetStaticImageView(container.context),
                itemClickListener = itemClickListener
            )
        }
    }
}
