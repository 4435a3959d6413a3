/*
 * Extension on any Activity whose body does nothing when called.
 */
package com.elvalia.background_eraser.ui.util

import android.app.Activity

fun Activity.checkActivity() {
    // No-op.
}
