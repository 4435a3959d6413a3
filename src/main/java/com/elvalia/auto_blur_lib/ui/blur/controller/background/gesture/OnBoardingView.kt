package com.elvalia.auto_blur_lib.ui.blur.controller.background.gesture

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.elvalia.background_eraser.R

/**
 * A hint over the blur screen's picture. It shows once per type for the life of the view and a
 * tap dismisses it.
 */
class OnBoardingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shownTypes = mutableSetOf<OnBoardType>()

    private val hintView = TextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt())
        gravity = Gravity.CENTER
    }

    init {
        setBackgroundColor(0x99000000.toInt())
        addView(hintView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener { visibility = GONE }
    }

    fun showOnBoarding(onBoardType: OnBoardType) {
        if (!shownTypes.add(onBoardType)) return
        hintView.setText(R.string.auto_blur_onboarding_background)
        visibility = VISIBLE
    }
}
