/*
 * Shows snackbars and toasts, showing no toast and running no snackbar action when the context is
 * null.
 */
package app.gallery

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

fun showSnackbar(
    context: Context?,
    view: View,
    message: Int,
    actionMessage: Int,
    listener: () -> Unit
) {
    // The snackbar text may wrap to five lines, and the action calls listener only while context
    // is non-null.
    Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        .setAction(actionMessage) { context?.let { listener() } }
        .apply { this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).maxLines = 5 }
        .show()
}

fun Context?.showToast(@StringRes messageRes: Int) {
    this?.let {
        Toast.makeText(it, messageRes, Toast.LENGTH_SHORT).show()
    }
}

fun Context?.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    this?.let {
        Toast.makeText(it, message, duration).show()
    }
}
