package com.elvalia.imagetransformlib.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows the dial's angle; a tap asks for the angle to go back to zero.
 */
class AngleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnResetListener {
        fun onReset()
    }

    private var onResetListener: OnResetListener? = null

    init {
        setOnClickListener { onResetListener?.onReset() }
    }

    fun setOnResetListener(onResetListener: OnResetListener?) {
        this.onResetListener = onResetListener
    }
}
