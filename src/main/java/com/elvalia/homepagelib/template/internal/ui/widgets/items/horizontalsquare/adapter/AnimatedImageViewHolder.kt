/*
 * Wraps a HorizontalSquareWidgetAnimatedImageView in a RecyclerView holder for AnimatedImage
 * items. The factory builds the view from the parent's context and passes in the click callback.
 * In init the holder registers with the view, so clicks travel from the view through
 * dispatchItemClick to the adapter-supplied callback. bind passes each item's state straight to
 * the view.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState

internal class AnimatedImageViewHolder(
    private val view: HorizontalSquareWidgetAnimatedImageView,
    private var itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    init {
        view.setItemClickListener { clickedItem ->
            dispatchItemClick(clickedItem)
        }
    }

    private fun dispatchItemClick(item: HorizontalSquareState.HorizontalSquareItem) {
        // A null callback turns clicks on this item into a no-op.
        itemClickListener?.invoke(item)
    }

    fun bind(state: HorizontalSquareState.HorizontalSquareItem.AnimatedImage) {
        view.bindState(state)
    }

    internal companion object Factory {
        fun create(
            container: ViewGroup,
            itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)?
        ): AnimatedImageViewHolder {
            val horizontalSquareWidgetAnimatedImageView =
                HorizontalSquareWidgetAnimatedImageView(container.context)

            return AnimatedImageViewHolder(
                horizontalSquareWidgetAnimatedImageView,
                itemClickListener
            )
        }
    }
}
