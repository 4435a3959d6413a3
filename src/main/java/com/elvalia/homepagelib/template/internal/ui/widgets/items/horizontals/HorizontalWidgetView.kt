/*
 * Shows a horizontal widget's items in a RecyclerView and reports clicks on them. The view
 * attaches a HorizontalItemAdapter at construction, and each click from the adapter passes through
 * notifyItemClick to the listener set by setItemClickListener. bind passes only the state's item
 * list to the adapter.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter.HorizontalItemAdapter
import homepage.binding.HorizontalWidgetBinding

@SuppressLint("ClickableViewAccessibility")
internal class HorizontalWidgetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    /**
     * Inflated with attachToParent true, so the layout becomes a child of this FrameLayout.
     */
    val binding = HorizontalWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = HorizontalItemAdapter()

    init {
        binding.recyclerView.adapter = adapter
        // With no item animator, list updates from bind are drawn without change animations.
        binding.recyclerView.itemAnimator = null

        adapter.itemClickListener = {
            notifyItemClick(it)
        }
    }


    /**
     * Stays null until setItemClickListener is called, so clicks before then are dropped.
     */
    private var itemClickListener: ((HorizontalState.ItemState) -> Unit)? = null

    private fun notifyItemClick(item: HorizontalState.ItemState) {
        itemClickListener?.invoke(item)
    }

    fun bind(widget: WidgetItem.HorizontalWidget) {
        // The state's style is not read here.
        adapter.submitList(widget.state.items)
    }

    fun setItemClickListener(itemClickListener: (HorizontalState.ItemState) -> Unit) {
        this.itemClickListener = itemClickListener
    }
}
