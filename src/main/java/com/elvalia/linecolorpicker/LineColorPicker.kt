/*
 * Keeps a palette and the index of the chosen colour. setColors and setSelectedColor change them
 * without calling the listener. A touch maps x to a stripe and calls the listener only when that
 * stripe differs from the current one. onDraw and onTouchEvent use the same stripe width: the
 * view's width divided by the number of colours.
 */
package com.elvalia.linecolorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A row of equal colour stripes; touching one selects its colour and reports it. The selected
 * stripe is drawn taller than the others.
 */
class LineColorPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * One white entry, so getColor has a value before any palette is set.
     */
    private var colors = intArrayOf(Color.WHITE)
    private var selectedIndex = 0
    private var onColorChanged: ((Int) -> Unit)? = null

    fun setColors(colors: IntArray) {
        this.colors = colors
        // Keeps the selection inside a shorter palette: index 9, followed by a new palette of 5
        // colours, becomes 4.
        selectedIndex = selectedIndex.coerceAtMost(colors.size - 1)
        invalidate()
    }

    fun setSelectedColor(color: Int) {
        // A colour that is not in the palette is ignored; with duplicates, the first match wins.
        val index = colors.indexOf(color)
        if (index >= 0) {
            selectedIndex = index
            invalidate()
        }
    }

    fun getColor(): Int = colors[selectedIndex]

    fun setOnColorChangedListener(listener: (Int) -> Unit) {
        onColorChanged = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (colors.isEmpty()) return
        val stripe = width.toFloat() / colors.size
        val inset = height / 4f
        colors.forEachIndexed { i, color ->
            paint.color = color
            val top = if (i == selectedIndex) 0f else inset
            val bottom = if (i == selectedIndex) height.toFloat() else height - inset
            canvas.drawRect(i * stripe, top, (i + 1) * stripe, bottom, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (colors.isEmpty() || width == 0) return false
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
            // For example, x = 150 on a 300-pixel view with 14 colours gives 150 / 300 × 14 = 7.
            // Touches past either edge are clamped to the end stripes.
            val index = (event.x / width * colors.size).toInt().coerceIn(0, colors.size - 1)
            if (index != selectedIndex) {
                selectedIndex = index
                invalidate()
                onColorChanged?.invoke(colors[index])
            }
        }
        // Consuming the event keeps the following move and up events coming to this view.
        return true
    }
}
