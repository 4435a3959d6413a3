/*
 * Shows the image only when both arguments are nonzero; otherwise it becomes INVISIBLE and keeps
 * its layout space.
 */
package app.ui.views

import android.view.View
import androidx.appcompat.widget.AppCompatImageView

fun AppCompatImageView.setVisibleIfNonZero(visibilityViewsOnly: Int, isTextureAvailable: Int) {
    visibility = if (visibilityViewsOnly != 0 && isTextureAvailable != 0) {
        View.VISIBLE
    } else {
        View.INVISIBLE
    }
}
