/*
 * How a selected entry's border is drawn, as a single colour.
 */
package com.elvalia.portraitlib.view.portrait.selection.portrait

import androidx.annotation.ColorInt

sealed class PortraitBorderStyle {
    data class Border(@ColorInt val color: Int) : PortraitBorderStyle()
}
