package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState

/**
 * Wraps a view built in code. The click listener is fixed at construction; a null listener makes
 * clicks do nothing.
 */
internal class StaticImageViewHolder(
    private val view: HorizontalSquareWidgetStaticImageView,
    private var itemClickListener: ((HorizontalSquareState.Item) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    init {
        // Set once per holder, so repeated binds do not register further listeners.
        view.setItemClickListener { clicketItem ->
            dispatchItemClick(clicketItem)
        }
    }

    private fun dispatchItemClick(item: HorizontalSquareState.Item) {
        itemClickListener?.invoke(item)
    }

    fun bind(state: HorizontalSquareState.Item.StaticImage) {
        view.bind(state)
    }

    internal companion object Factory {
        fun create(
            container: ViewGroup,
            itemClickListener: ((HorizontalSquareState.Item) -> Unit)?
        ): StaticImageViewHolder {
            // Uses the parent's context only; RecyclerView adds the view to the parent later.
            val horizontalSquareWidgetStaticImageView =
                HorizontalSquareWidgetStaticImageView(container.context)

            return StaticImageViewHolder(horizontalSquareWidgetStaticImageView, itemClickListener)
        }
    }
}
