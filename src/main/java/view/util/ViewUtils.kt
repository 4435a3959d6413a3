/*
 * Sets an image view's enabled and clickable flags to one value.
 */
package view.util

import androidx.appcompat.widget.AppCompatImageView

fun AppCompatImageView.setViewEnabled(enabled: Boolean) {
    setEnabled(enabled)
    setClickable(enabled)
}
