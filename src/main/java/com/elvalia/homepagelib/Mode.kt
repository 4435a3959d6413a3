/*
 * Defines two display themes, each carrying color resource ids for background, text and icon tint,
 * used by HomePageView's state and story mapping.
 */
package com.elvalia.homepagelib

import com.elvalia.homepagelib.R

enum class Mode(
    val backgroundColor: Int,
    val textColor: Int,
    val iconTint: Int
) {
    DARK(
        R.color.mode_dark_bg,
        R.color.mode_dark_text,
        R.color.mode_dark_icon_tint
    ),
    LIGHT(
        R.color.mode_light_bg,
        R.color.mode_light_text,
        R.color.mode_light_icon_tint
    ),
}
