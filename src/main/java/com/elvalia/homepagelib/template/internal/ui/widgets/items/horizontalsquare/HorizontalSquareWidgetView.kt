/*
 * A FrameLayout that inflates a layout containing a RecyclerView and shows a widget's square items
 * through HorizontalSquareAdapter. A tap travels from the adapter, through the lambda set in init,
 * into the itemClickListener field, and on to whoever called setItemClickListener.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter.HorizontalSquareAdapter
import databinding.HorizontalSquareWidgetBinding

@SuppressLint("ClickableViewAccessibility")
internal class HorizontalSquareWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)? = null

    /**
     * Inflating with attachToParent set to true adds the inflated layout as a child of this
     * FrameLayout.
     */
    private val binding: HorizontalSquareWidgetBinding =
        HorizontalSquareWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Property initializers and init run in declaration order. So binding and adapter both exist
     * before init wires them together.
     */
    private val adapter: HorizontalSquareAdapter = HorizontalSquareAdapter()

    init {
        binding.recyclerView.adapter = adapter
        // Without an item animator, list updates appear without RecyclerView's default change
        // animations.
        binding.recyclerView.itemAnimator = null
        // The lambda reads the field each time an item is tapped. A listener set after
        // construction still receives taps, and taps made before any listener is set are ignored.
        adapter.itemClickListener = { item -> itemClickListener?.invoke(item) }
    }

    fun bind(widget: WidgetItem.HorizontalSquareWidget) {
        // The adapter's current items are replaced with the new state's list on every bind.
        adapter.submitList(widget.state.items)
    }

    fun setItemClickListener(itemClickListener: (HorizontalSquareState.HorizontalSquareItem) -> Unit) {
        this.itemClickListener = itemClickListener
    }

}
