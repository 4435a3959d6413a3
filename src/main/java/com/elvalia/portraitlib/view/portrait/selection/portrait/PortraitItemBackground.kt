/*
 * A portrait entry's background, as a single colour int.
 */
package com.elvalia.portraitlib.view.portrait.selection.portrait

import androidx.annotation.ColorInt

sealed class PortraitItemBackground {
    data class Color(@ColorInt val color: Int) : PortraitItemBackground()
}
