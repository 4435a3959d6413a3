/*
 * Holds the selection flag and style id shared by the list items, and turns the flag into what a
 * bound row shows. Selected rows get the selected border, background and text color. Unselected
 * rows get the default colors and no border.
 */
package com.elvalia.magiclib.ui.magic

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.elvalia.magiclib.R

internal sealed class BaseItemViewState(
    open var isSelected: Boolean,
    open val styleId: String,
    open val isAlsoOpenWithDeepLink: Boolean
) {
    fun getId(): String = styleId

    fun getBorderDrawable(context: Context): Drawable? {
        return if (isSelected) {
            ContextCompat.getDrawable(context, R.drawable.magic_lib_selected_effect_border)
        } else {
            null
        }
    }

    fun getBackgroundColor(context: Context): Int {
        return if (isSelected) {
            ContextCompat.getColor(context, R.color.magic_lib_effect_name_selected_background)
        } else {
            ContextCompat.getColor(context, R.color.magic_lib_effect_name_default_background)
        }
    }

    fun getTextColor(context: Context): Int {
        return if (isSelected) {
            ContextCompat.getColor(context, R.color.magic_lib_effect_name_selected_text)
        } else {
            ContextCompat.getColor(context, R.color.magic_lib_effect_name_default_text)
        }
    }

    /**
     * The base answer is "never locked". Subclasses override it with their own rules.
     */
    open fun isLocked(context: Context): Boolean {
        return false
    }
}
