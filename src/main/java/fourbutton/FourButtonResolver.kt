/*
 * Turns the four MainButton slots of a FourButtonConfig into Android resources for display. Each
 * slot gets a background drawable, an icon drawable tinted white and a label string, all looked up
 * through the given Context. A resource id of 0 marks an unset field and yields null without any
 * lookup. Callers must therefore handle null from every getter.
 */
package fourbutton

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.buttons.MainButton

class FourButtonResolver(fourButtonConfig: FourButtonConfig) {

    val buttonOne: MainButton
    val buttonTwo: MainButton
    val buttonThree: MainButton
    val buttonFour: MainButton

    /**
     * Captures the four slot references once; later calls read these fields, not the config.
     */
    init {
        buttonOne = fourButtonConfig.one
        buttonTwo = fourButtonConfig.two
        buttonThree = fourButtonConfig.three
        buttonFour = fourButtonConfig.four
    }

    /**
     * Returns null when backgroundRes is 0; any other id goes to ContextCompat.getDrawable, which
     * can itself return null.
     */
    fun oneBackground(context: Context): Drawable? {
        return if (buttonOne.background.backgroundRes != 0) {
            ContextCompat.getDrawable(context, buttonOne.background.backgroundRes)
        } else {
            null
        }
    }

    /**
     * Returns null when icon is 0 or when the drawable cannot be loaded; otherwise it tints the
     * loaded drawable white in place before returning it.
     */
    fun oneIcon(context: Context): Drawable? {
        return if (buttonOne.icon != 0) {
            val iconDrawable = ContextCompat.getDrawable(context, buttonOne.icon)
            // This inner return leaves the function directly, so the outer if-expression's value
            // is never used on this branch.
            return if (iconDrawable != null) {
                DrawableCompat.setTint(iconDrawable, Color.WHITE)
                iconDrawable
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * title holds a string resource id; a value of 0 gives null instead of calling getString.
     */
    fun oneLabel(context: Context): String? {
        return if (buttonOne.title != 0) {
            context.getString(buttonOne.title)
        } else {
            null
        }
    }

    /**
     * Same rule as oneBackground, applied to the second slot.
     */
    fun twoBackground(context: Context): Drawable? {
        return if (buttonTwo.background.backgroundRes != 0) {
            ContextCompat.getDrawable(context, buttonTwo.background.backgroundRes)
        } else {
            null
        }
    }

    /**
     * Same rule as oneIcon for the second slot: 0 or a missing drawable gives null, otherwise the
     * icon is tinted white.
     */
    fun twoIcon(context: Context): Drawable? {
        return if (buttonTwo.icon != 0) {
            val iconDrawable = ContextCompat.getDrawable(context, buttonTwo.icon)
            return if (iconDrawable != null) {
                DrawableCompat.setTint(iconDrawable, Color.WHITE)
                iconDrawable
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Same rule as oneLabel, applied to the second slot.
     */
    fun twoLabel(context: Context): String? {
        return if (buttonTwo.title != 0) {
            context.getString(buttonTwo.title)
        } else {
            null
        }
    }

    fun threeBackground(context: Context): Drawable? {
        return if (buttonThree.background.backgroundRes != 0) {
            ContextCompat.getDrawable(context, buttonThree.background.backgroundRes)
        } else {
            null
        }
    }

    /**
     * Same rule as oneIcon, applied to the third slot.
     */
    fun threeIcon(context: Context): Drawable? {
        return if (buttonThree.icon != 0) {
            val iconDrawable = ContextCompat.getDrawable(context, buttonThree.icon)
            return if (iconDrawable != null) {
                DrawableCompat.setTint(iconDrawable, Color.WHITE)
                iconDrawable
            } else {
                null
            }
        } else {
            null
        }
    }

    fun threeLabel(context: Context): String? {
        return if (buttonThree.title != 0) {
            context.getString(buttonThree.title)
        } else {
            null
        }
    }

    /**
     * Same rule as oneBackground, applied to the fourth slot.
     */
    fun fourBackground(context: Context): Drawable? {
        return if (buttonFour.background.backgroundRes != 0) {
            ContextCompat.getDrawable(context, buttonFour.background.backgroundRes)
        } else {
            null
        }
    }

    fun fourIcon(context: Context): Drawable? {
        return if (buttonFour.icon != 0) {
            val iconDrawable = ContextCompat.getDrawable(context, buttonFour.icon)
            return if (iconDrawable != null) {
                DrawableCompat.setTint(iconDrawable, Color.WHITE)
                iconDrawable
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Same rule as oneLabel, applied to the fourth slot.
     */
    fun fourLabel(context: Context): String? {
        return if (buttonFour.title != 0) {
            context.getString(buttonFour.title)
        } else {
            null
        }
    }

}
