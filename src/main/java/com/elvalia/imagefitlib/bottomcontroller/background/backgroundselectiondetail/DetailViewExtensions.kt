package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import app.ui.inflateAttached

/**
 * Inflates a data-binding layout into this view group and returns its binding.
 */
fun <T : ViewDataBinding> ViewGroup.inflateMe(@LayoutRes layoutRes: Int): T = inflateAttached(layoutRes, true)

/**
 * Top-left corner of this view on the screen.
 */
fun View.getScreenPosition(): Point {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Point(location[0], location[1])
}
