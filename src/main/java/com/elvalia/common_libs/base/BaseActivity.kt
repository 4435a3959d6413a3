package com.elvalia.common_libs.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's tool activities; their fragments step back through navigateBack.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Goes back as the back button does: pops the top back-stack entry, or closes the activity.
     */
    open fun navigateBack() {
        onBackPressedDispatcher.onBackPressed()
    }
}
