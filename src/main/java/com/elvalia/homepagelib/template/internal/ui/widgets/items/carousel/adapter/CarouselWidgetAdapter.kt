/*
 * RecyclerView adapter that shows the carousel's cards, with one view class per card kind.
 * submitItems drops ad places, diffs the previous list against the new one, refills the backing
 * list and then dispatches the changes. getItemViewType maps each card kind to a number from 1 to
 * 4, onCreateViewHolder builds the matching view, and onBindViewHolder casts the holder's view
 * back to that kind. The backing list may hold only the four shown kinds; getItemViewType throws
 * on anything else.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.BeforeAfterCarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselAdNativeItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselAnimatedMediaItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselCrossPromoItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselStaticImageItem

/**
 * One page per card, each as wide and high as the carousel. The click listener is read at click
 * time, so it may be set after the holders exist.
 */
internal class CarouselWidgetAdapter : RecyclerView.Adapter<CarouselWidgetAdapter.ItemViewHolder>() {

    /**
     * Backing list for every position; only submitItems changes it.
     */
    private val items = ArrayList<CarouselItem>()
    /**
     * While null, clicks on pages do nothing.
     */
    private var itemClickListener: ((CarouselItem, String) -> Unit)? = null

    /**
     * Also reaches views created earlier, because their click lambda reads this field when it
     * runs.
     */
    fun setItemClickListener(itemClickListener: ((CarouselItem, String) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    fun submitItems(itemList: List<CarouselItem>) {
        // Copy of the current list, read by the diff callback as the old side.
        val oldItems = ArrayList(items)
        // No ad view exists here, so ad places are not shown as pages.
        val shownItems = itemList.filter { it !is CarouselAdNativeItem }
        // Example: old [A(1), B(2)] and new [B(2) with a changed title, C(3)] give a removal of A,
        // a change of B and an insertion of C.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size

            override fun getNewListSize() = shownItems.size

            // Identity is widgetId, so two cards with the same widgetId in one list cannot be told
            // apart.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldItems[oldItemPosition].widgetId == shownItems[newItemPosition].widgetId

            // Data-class equality over every field, so any changed field, a new download state
            // included, makes the page rebind.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldItems[oldItemPosition] == shownItems[newItemPosition]
        })
        items.clear()
        items.addAll(shownItems)
        // Dispatch comes after the refill, because the notified RecyclerView may read getItemCount
        // and bind positions right away.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    /**
     * These numbers must match the branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is CarouselStaticImageItem -> 1
            is CarouselAnimatedMediaItem -> 2
            is BeforeAfterCarouselItem -> 3
            is CarouselCrossPromoItem -> 4
            // The loader hands an ad place on only with a loaded ad, and no ad view exists here.
            is CarouselAdNativeItem -> throw IllegalStateException("No view for a native ad item")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Reads itemClickListener at click time instead of capturing its current value.
        val onClick: (CarouselItem, String) -> Unit = { item, viewKey ->
            itemClickListener?.invoke(item, viewKey)
        }
        val view: View = when (viewType) {
            1 -> CarouselWidgetStaticImageView(parent.context).apply { setItemClickListener(onClick) }
            2 -> CarouselWidgetAnimatedImageView(parent.context).apply { setItemClickListener(onClick) }
            3 -> CarouselWidgetBeforeAfterImageView(parent.context).apply { setItemClickListener(onClick) }
            4 -> CarouselWidgetCrossPromoView(parent.context).apply { setItemClickListener(onClick) }
            else -> throw IllegalStateException("Can not handle this view type $viewType")
        }
        // MATCH_PARENT in both directions makes each page fill the carousel.
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return ItemViewHolder(view)
    }

    /**
     * The casts hold only while getItemViewType and onCreateViewHolder agree on the number for
     * each kind.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The view kind was chosen from the item at the same position in onCreateViewHolder.
        when (val item = items[position]) {
            is CarouselStaticImageItem -> (holder.itemView as CarouselWidgetStaticImageView).bind(item)
            is CarouselAnimatedMediaItem -> (holder.itemView as CarouselWidgetAnimatedImageView).bind(item)
            is BeforeAfterCarouselItem -> (holder.itemView as CarouselWidgetBeforeAfterImageView).bind(item)
            is CarouselCrossPromoItem -> (holder.itemView as CarouselWidgetCrossPromoView).bind(item)
            is CarouselAdNativeItem -> Unit
        }
    }

    /**
     * Plain holder; all per-card state lives in the bound view.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
