package com.elvalia.imagesketchlib

import android.view.View

/**
 * Whether the banner area is shown while the edit panel is open.
 */
data class BannerVisibilityState(val visible: Boolean) {
    fun getVisibility(): Int = if (visible) View.VISIBLE else View.GONE
}
