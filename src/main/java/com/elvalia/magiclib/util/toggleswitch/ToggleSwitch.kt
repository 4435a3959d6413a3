/*
 * Builds the two toggle TextViews once, adds them side by side and keeps the checked index in
 * checkedPosition. setCheckedTogglePosition repaints both toggles, black on white for the checked
 * one and white on transparent for the other, without calling the listener. Only a tap on an
 * unchecked toggle goes through onToggleClicked, which repaints and then notifies.
 */
package com.elvalia.magiclib.util.toggleswitch

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.elvalia.magiclib.R

/**
 * A row of two toggles (the magic modes), one of them checked. A tap on the other one checks it
 * and reports its position to the listener.
 */
class ToggleSwitch(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val toggles = listOf(R.string.magic_lib_mode_classic, R.string.magic_lib_mode_pro).mapIndexed { position, label ->
        TextView(context).apply {
            setText(label)
            gravity = Gravity.CENTER
            setPadding(32, 0, 32, 0)
            setOnClickListener { onToggleClicked(position) }
        }
    }

    /**
     * This is -1 until the host sets a position, so at first neither toggle is highlighted and a
     * tap on either one is reported.
     */
    private var checkedPosition = -1
    private var onChangeListener: ((position: Int, isChecked: Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        toggles.forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)) }
    }

    /**
     * A position outside 0..1 is stored but highlights neither toggle.
     */
    fun setCheckedTogglePosition(position: Int) {
        checkedPosition = position
        toggles.forEachIndexed { index, toggle ->
            toggle.setTextColor(if (index == position) Color.BLACK else Color.WHITE)
            toggle.setBackgroundColor(if (index == position) Color.WHITE else Color.TRANSPARENT)
        }
    }

    fun getCheckedTogglePosition(): Int = checkedPosition

    fun setOnToggleSwitchChangeListener(listener: ((position: Int, isChecked: Boolean) -> Unit)?) {
        onChangeListener = listener
    }

    private fun onToggleClicked(position: Int) {
        // A tap on the already checked toggle is ignored, so the listener only receives isChecked
        // = true for a real change.
        if (position == checkedPosition) return
        setCheckedTogglePosition(position)
        onChangeListener?.invoke(position, true)
    }
}
