package extensions

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast

fun View.show() {
    visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun Context.toast(messageRes: Int) {
    Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
}

/**
 * Runs block only when there is no saved state, that is on the first creation of a screen.
 */
fun runOnFirstCreate(savedInstanceState: Bundle?, block: () -> Unit) {
    if (savedInstanceState == null) {
        block()
    }
}
