package app.gallery

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * The snackbar is shown even for a null context; only the action callback is skipped then.
 */
fun Context?.showSnackbar(
    rootView: View,
    messageRes: Int,
    actionTextRes: Int,
    onActionClicked: () -> Unit
) {
    Snackbar.make(rootView, messageRes, Snackbar.LENGTH_LONG)
        .setAction(actionTextRes) { this?.let { onActionClicked() } }
        .s0(5)
        .show()
}

/**
 * Shows nothing when the context is null.
 */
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
