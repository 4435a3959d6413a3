/*
 * Extension helpers for finding an activity, reading the screen size, switching view visibility
 * and inflating data-binding layouts.
 */
package app.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * Find parent activity from a given context
 */
fun Context.findActivity(): AppCompatActivity? {
    var context = this
    // Unwraps ContextWrapper layers until an AppCompatActivity is found; an application context or
    // an activity of another type ends the loop with null.
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * Read from system resources on each access, not from the app's own resources.
 */
val screenHeight: Int
    get() = Resources.getSystem().displayMetrics.heightPixels

val screenWidth: Int
    get() = Resources.getSystem().displayMetrics.widthPixels

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.visible() = show()

fun View.gone() = hide()

/**
 * Never attaches the view to the parent; the parent only supplies the layout params.
 */
fun <T : ViewDataBinding> ViewGroup.inflate2(@LayoutRes layoutRes: Int): T {
    return DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, this, false)
}

fun <T : ViewDataBinding> ViewGroup.inflateAttached(@LayoutRes layoutRes: Int, attachToRoot: Boolean): T {
    return DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, this, attachToRoot)
}
