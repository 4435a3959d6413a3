/*
 * Hides a view with INVISIBLE, so it keeps its layout space.
 */
package app.shared.util

import android.view.View

fun View.hide() {
    visibility = View.INVISIBLE
}
