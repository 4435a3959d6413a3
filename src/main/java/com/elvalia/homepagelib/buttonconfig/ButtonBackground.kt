/*
 * Fixed set of button background colours, each tied to the drawable resource it draws.
 */
package com.elvalia.homepagelib.buttonconfig

import androidx.annotation.DrawableRes
import com.elvalia.homepagelib.R

enum class ButtonBackground(@DrawableRes val backgroundRes: Int) {
    GREEN(R.drawable.bg_green),
    ORANGE(R.drawable.bg_orange),
    PINK(R.drawable.bg_pink),
    TURQUOISE(R.drawable.bg_turquoise),
    BLUE(R.drawable.bg_blue)
}
