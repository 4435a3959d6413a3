/*
 * Wraps a HorizontalSquareWidgetBeforeAfterImageView in a RecyclerView holder for BeforeAfterImage
 * items, in the same way as the animated-image holder. create builds the view from the parent's
 * context, and init routes the view's clicks through dispatchItemClick to the callback given at
 * creation. bind forwards the item state to the view's setViewState.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState

internal class BeforeAfterImageViewHolder(
    private val view: HorizontalSquareWidgetBeforeAfterImageView,
    private var itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    init {
        view.setItemClickListener { clickedItem ->
            dispatchItemClick(clickedItem)
        }
    }

    private fun dispatchItemClick(item: HorizontalSquareState.HorizontalSquareItem) {
        // The callback is fixed when the holder is built, so if it was null, clicks on this item
        // are ignored for the holder's whole life.
        itemClickListener?.invoke(item)
    }

    fun bind(state: HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage) {
        view.setViewState(state)
    }

    internal companion object Factory {
        fun create(
            container: ViewGroup,
            itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?
        ): BeforeAfterImageViewHolder {
            val horizontalSquareWidgetAnimatedImageView =
                HorizontalSquareWidgetBeforeAfterImageView(container.context)

            return BeforeAfterImageViewHolder(
                horizontalSquareWidgetAnimatedImageView,
                itemClickListener
            )
        }
    }
}
