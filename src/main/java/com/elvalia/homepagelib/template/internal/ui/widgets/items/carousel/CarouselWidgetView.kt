/*
 * Shows a horizontal list of carousel items that snaps one page at a time, with a pager indicator.
 * The init block wires the inner RecyclerView to its CarouselWidgetAdapter once. bind then sets
 * the list height from the widget's style, submits the items and attaches the indicator. Item
 * clicks pass from the adapter through this view's stored listener, which is read only when a
 * click happens, so setItemClickListener may be called before or after bind.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import homepage.binding.WidgetHomePageCarouselBinding
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.adapter.CarouselWidgetAdapter

@SuppressLint("ClickableViewAccessibility")
internal class CarouselWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding =
        WidgetHomePageCarouselBinding.inflate(LayoutInflater.from(context), this, true)
    private var itemClickListener: ((CarouselState.CarouselItem, String) -> Unit)? = null

    private val adapter = CarouselWidgetAdapter()

    init {
        binding.recyclerView.layoutManager =
            object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {}
        binding.recyclerView.adapter = adapter
        // With no item animator, item changes appear without change animations.
        binding.recyclerView.itemAnimator = null
        adapter.setItemClickListener { item, viewKey -> itemClickListener?.invoke(item, viewKey) }
        // PagerSnapHelper makes scrolling settle on a single item.
        PagerSnapHelper().attachToRecyclerView(binding.recyclerView)
    }

    fun updateHeight(style: CarouselState.Style?) {
        // A null style keeps the current height.
        style ?: return
        // This writes into the list's existing layout params rather than replacing them.
        binding.recyclerView.layoutParams.height = style.heightInPixel
    }

    fun bind(widget: WidgetItem.CarouselWidget) {
        updateHeight(widget.state.style)
        adapter.submitItems(widget.state.items)
        // This runs on every bind, so the indicator is attached again each time the row is
        // rebound.
        binding.pagerIndicator.attachToRecyclerView(binding.recyclerView)
    }

    fun setItemClickListener(itemClickListener: (CarouselState.CarouselItem, String) -> Unit) {
        this.itemClickListener = itemClickListener
    }
}
