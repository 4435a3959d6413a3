/*
 * Wraps a HorizontalWidgetAnimatedImageView in a RecyclerView holder for AnimatedImage items and
 * passes its clicks on to the adapter's listener. A click can report something only after bind has
 * run, because the holder sends its own stored state rather than anything the view passes back.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState.AnimatedImage

internal class HorizontalAnimatedImageViewHolder(
    private val view: HorizontalWidgetAnimatedImageView,
    itemClickListener: ((ItemState) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    private var itemClickListener: ((ItemState) -> Unit)? = itemClickListener
    private var state: AnimatedImage? = null

    init {
        // The view's callback argument is ignored; onViewClick reads the state that bind saved.
        view.setItemClickListener {
            onViewClick()
        }
    }

    private fun onViewClick() {
        // Before the first bind, state is null, so a click is dropped; a null listener also drops
        // it.
        state?.let { state -> itemClickListener?.invoke(state) }
    }

    fun bind(state: AnimatedImage) {
        this.state = state
        view.bindState(state)
    }

    companion object Factory {

        fun create(
            container: ViewGroup,
            itemClickListener: ((ItemState) -> Unit)?
        ): HorizontalAnimatedImageViewHolder {
            return HorizontalAnimatedImageViewHolder(
                view = HorizontalWidgetAnimatedImageView(container.context),
                itemClickListener = itemClickListener
            )
        }
    }
}
