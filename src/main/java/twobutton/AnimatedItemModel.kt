package twobutton

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.buttons.MainButton

/**
 * The two-button layout's buttons, in config order.
 */
class AnimatedItemModel(twoMainButtonsConfig: TwoMainButtonsConfig) {

    private val config = twoMainButtonsConfig

    fun buttonOne(): MainButton = config.buttonOne

    fun buttonTwo(): MainButton = config.buttonTwo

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
