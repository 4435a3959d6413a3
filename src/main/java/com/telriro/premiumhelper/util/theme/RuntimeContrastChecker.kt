package com.telriro.premiumhelper.util.theme

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import timber.log.Timber

/**
 * Debug aid: logs each text view whose text colour has less than 4.5:1 contrast with the nearest
 * plain background colour behind it.
 */
class RuntimeContrastChecker {

    fun check(activity: Activity) {
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        checkView(root, Color.WHITE)
    }

    private fun checkView(view: View, parentBackground: Int) {
        val background = (view.background as? ColorDrawable)?.color?.takeIf { Color.alpha(it) == 255 }
            ?: parentBackground
        if (view is TextView && view.visibility == View.VISIBLE) {
            val ratio = ColorUtils.calculateContrast(ColorUtils.setAlphaComponent(view.currentTextColor, 255), background)
            if (ratio < MIN_CONTRAST) {
                Timber.tag(TAG).w("Low contrast %.2f for %s", ratio, try { view.resources.getResourceEntryName(view.id.takeIf { it != View.NO_ID } ?: return) } catch (e: Resources.NotFoundException) { view.id.toString() })
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) checkView(view.getChildAt(i), background)
        }
    }

    private companion object {
        const val TAG = "ContrastChecker"
        const val MIN_CONTRAST = 4.5
    }
}
