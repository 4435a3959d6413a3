package com.elvalia.background_eraser.ui.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs block the first time the activity reaches RESUMED; later resumes never run it again.
 */
fun AppCompatActivity.doOnResumeOnce(block: () -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Cancelling the outer scope stops further repeats, so the block runs only once.
            if (this@launch.isActive) {
                this@launch.cancel()
            }
            block()
        }
    }
}
