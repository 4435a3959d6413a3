/*
 * Wraps a HorizontalSquareWidgetStaticImageView in a RecyclerView holder for StaticImage items.
 * create builds the view from the parent's context, and init subscribes to the view's clicks and
 * relays them through dispatchItemClick to the callback fixed at construction. bind hands the item
 * state to the view, which loads its images itself.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState

internal class StaticImageViewHolder(
    private val view: HorizontalSquareWidgetStaticImageView,
    private var itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    init {
        view.setItemClickListener { clicketItem ->
            dispatchItemClick(clicketItem)
        }
    }

    private fun dispatchItemClick(item: HorizontalSquareState.HorizontalSquareItem) {
        // With a null callback, clicks are silently dropped.
        itemClickListener?.invoke(item)
    }

    fun bind(state: HorizontalSquareState.HorizontalSquareItem.StaticImage) {
        view.bind(state)
    }

    internal companion object Factory {
        fun create(
            container: ViewGroup,
            itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?
        ): StaticImageViewHolder {
            val horizontalSquareWidgetStaticImageView =
                HorizontalSquareWidgetStaticImageView(container.context)

            return StaticImageViewHolder(horizontalSquareWidgetStaticImageView, itemClickListener)
        }
    }
}
