/*
 * Turns an array of collage layouts into a list of square previews with one selectable position.
 * The click listener set in onBindViewHolder moves selectedIndex, rebinds the old and new rows,
 * then passes the index to onLayoutSelected. setLayoutItems only swaps the array and clamps the
 * selection; it notifies nothing, so the new items show only after the adapter is refreshed.
 */
package com.elvalia.collagelib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import layouts.CollageLayout

/**
 * The layout list of the collage: each item draws its layout's cells; a tap selects it and
 * reports its index. The selected item gets pressedColor as background, the others bgColor.
 */
class ShapeAdapter1(
    private var items: Array<CollageLayout>,
    private val onLayoutSelected: (Int) -> Unit,
    private val bgColor: Int,
    private val pressedColor: Int,
    private val isScrapBook: Boolean,
    private val highlightSelection: Boolean
) : RecyclerView.Adapter<ShapeAdapter1.ShapeViewHolder>() {

    var selectedIndex = 0

    val layoutItems: Array<CollageLayout>
        get() = items

    fun setLayoutItems(layoutItems: Array<CollageLayout>) {
        items = layoutItems
        // An index beyond the new array falls back to 0. An index still in range is kept, even if
        // it now names another layout.
        if (selectedIndex >= layoutItems.size) selectedIndex = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder {
        // 56 dp converted to pixels and truncated: at density 2.75 that is 154 px.
        val size = (56 * parent.resources.displayMetrics.density).toInt()
        val view = LayoutPreview(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
        }
        return ShapeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShapeViewHolder, position: Int) {
        holder.preview.layout = layoutItems[position]
        val selected = highlightSelection && position == selectedIndex
        holder.preview.setBackgroundColor(if (selected) pressedColor else bgColor)
        holder.preview.invalidate()
        holder.preview.setOnClickListener {
            // Read at tap time rather than taken from the bound position, so a moved row still
            // reports its current index. NO_POSITION, during a removal, is ignored.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            val old = selectedIndex
            selectedIndex = index
            // Rebinding the old row removes its highlight. Tapping the already selected item
            // notifies it twice and still calls back.
            notifyItemChanged(old)
            notifyItemChanged(index)
            onLayoutSelected(index)
        }
    }

    /**
     * Scrapbook mode shows no items while still keeping the array.
     */
    override fun getItemCount() = if (isScrapBook) 0 else layoutItems.size

    class ShapeViewHolder(val preview: LayoutPreview) : RecyclerView.ViewHolder(preview)

    /**
     * Draws a layout's cells as white outlines with a small gap.
     */
    class LayoutPreview(context: Context) : View(context) {
        var layout: CollageLayout? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Rect coordinates are multiplied by size, so they are read as fractions of the drawn
            // square. For example, width 154 gives inset 18.48 and size 117.04, and a left edge of
            // 0.5 draws at 18.48 + 58.52 + 2 = 79.
            val cells = layout?.rects ?: return
            // Only width is used, so both axes are scaled by the view's width.
            val inset = width * 0.12f
            val size = width - 2 * inset
            cells.forEach {
                canvas.drawRect(inset + it.left * size + 2, inset + it.top * size + 2, inset + it.right * size - 2, inset + it.bottom * size - 2, paint)
            }
        }
    }
}
