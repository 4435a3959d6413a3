package fivebutton

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.buttons.MainButton

/**
 * The five-button layout: a large side button (the config's first) and four small ones, and
 * whether the ad slot shows.
 */
class FiveButtonsUiModel(mainButtonsWithAdConfig: MainButtonsWithAdConfig) {

    private val config = mainButtonsWithAdConfig

    val isAdVisible: Boolean get() = config.isAdVisible

    fun sideMain(): MainButton = config.buttonOne

    fun buttonOne(): MainButton = config.buttonTwo

    fun buttonTwo(): MainButton = config.buttonThree

    fun buttonThree(): MainButton = config.buttonFour

    fun buttonFour(): MainButton = config.buttonFive

    /**
     * Background, white-tinted icon and label of one of this layout's buttons; a zero resource id
     * gives null, as in FourButtonResolver.
     */
    fun backgroundOf(context: Context, button: MainButton): Drawable? {
        return if (button.background.backgroundRes != 0) {
            ContextCompat.getDrawable(context, button.background.backgroundRes)
        } else {
            null
        }
    }

    fun iconOf(context: Context, button: MainButton): Drawable? {
        return if (button.icon != 0) {
            ContextCompat.getDrawable(context, button.icon)?.also {
                DrawableCompat.setTint(it, Color.WHITE)
            }
        } else {
            null
        }
    }

    fun labelOf(context: Context, button: MainButton): String? {
        return if (button.title != 0) context.getString(button.title) else null
    }
}
