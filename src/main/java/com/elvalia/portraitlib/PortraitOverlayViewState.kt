package com.elvalia.portraitlib

import android.content.Context

/**
 * The title over the portrait overlay: the name of the selected segmentation type.
 */
data class PortraitOverlayViewState(
    val segmentationType: PortraitSegmentationType
) {
    fun getOverlayText(context: Context): String {
        return if (segmentationType.isPortraitColor()) {
            context.getString(R.string.text_lib_menu_color)
        } else {
            context.getString(R.string.portrait)
        }
    }
}
