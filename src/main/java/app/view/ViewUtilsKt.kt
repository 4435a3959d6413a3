/*
 * Sets clickability and enabled state of a FrameLayout together from one flag.
 */
package app.view

import android.widget.FrameLayout

fun FrameLayout.setClickableAndEnabled(value: Boolean) {
    isClickable = value
    isEnabled = value
}
