/*
 * Derives what the home page needs to draw from one state object. It decides which of the five-,
 * four- and two-button layouts show, which colours to use from the Mode, and the icon, label and
 * visibility of up to five bottom buttons. Each layout is shown only when its model is non-null.
 * The colour helpers turn Mode resource ids into colours through a Context. The five bottom
 * buttons share the same rules: a missing button or a zero icon hides the button, and a zero title
 * gives no text. Icons are tinted with mode.iconTint unless the button's deep link contains the
 * subscription URI.
 */
package com.elvalia.homepagelib

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.buttons.BottomButton
import app.buttons.BottomButtonConfig
import com.elvalia.deeplinklib.DeepLinks
import fivebutton.FiveButtonsUiModel
import fourbutton.FourButtonResolver
import twobutton.AnimatedItemModel

data class HomePageViewState(
    var fiveButtonLayoutViewState: FiveButtonsUiModel?,
    var fourButtonLayoutViewState: FourButtonResolver?,
    var twoButtonLayoutViewState: AnimatedItemModel?,
    val bottomButtonConfig: BottomButtonConfig,
    val mode: Mode
) {
    /**
     * The layout models are vars and these getters run on every read, so setting a model to null
     * later makes the next read return GONE.
     */
    val fiveButtonLayoutVisibility: Int get() = if (fiveButtonLayoutViewState == null) View.GONE else View.VISIBLE
    val fourButtonLayoutVisibility: Int get() = if (fourButtonLayoutViewState == null) View.GONE else View.VISIBLE
    val twoButtonLayoutVisibility: Int get() = if (twoButtonLayoutViewState == null) View.GONE else View.VISIBLE
    /**
     * textColor, bottomButtonsTextColor and titleTextColor all resolve mode.textColor, and both
     * background helpers resolve mode.backgroundColor, so changing the Mode moves all of them
     * together.
     */
    fun textColor(context: Context): Int = ContextCompat.getColor(context, mode.textColor)
    fun backgroundColor(context: Context): Int = ContextCompat.getColor(context, mode.backgroundColor)
    fun bottomButtonsTextColor(context: Context): Int = ContextCompat.getColor(context, mode.textColor)
    fun bottomButtonsBackgroundColor(context: Context): Int = ContextCompat.getColor(context, mode.backgroundColor)
    fun titleTextColor(context: Context): Int = ContextCompat.getColor(context, mode.textColor)

    /**
     * Bottom buttons states :)
     */

    // Subscription buttons keep their own icon colors and are not tinted
    private fun BottomButton.notSubscriptionButton(): Boolean {
        // The match is a substring check, so any deep link URL that contains the subscription URI,
        // for example one with extra query parameters, is left untinted.
        return deepLinkUrl.contains(DeepLinks.SUBSCRIPTION.uri).not()
    }

    /*
     * First Button
     */

    fun firstButtonIcon(context: Context): Drawable? =
        bottomButtonConfig.buttonOne?.run {
            // A zero icon means no icon, so no resource lookup is made. The tint is applied to a
            // mutated copy, so other screens that show the same drawable keep its colour.
            if (icon != 0) ContextCompat.getDrawable(context, icon)?.mutate()?.also {
                if (notSubscriptionButton()) DrawableCompat.setTint(it, ContextCompat.getColor(context, mode.iconTint))
            } else null
        }

    fun firstButtonText(context: Context): String? =
        bottomButtonConfig.buttonOne?.run {
            // A title of 0 returns null instead of doing a string lookup, and a null buttonOne
            // also returns null through the safe call.
            if (title != 0) context.getString(title) else null
        }

    /**
     * Visibility depends only on the icon. A button with a title but an icon of 0 is GONE, so its
     * text is never shown, and a null buttonOne gives GONE through the elvis.
     */
    val firstButtonVisibility
        get() = bottomButtonConfig.buttonOne?.run {
            if (icon != 0) View.VISIBLE else View.GONE
        } ?: View.GONE

    /*
     * Second Button
     */

    fun secondButtonIcon(context: Context): Drawable? =
        bottomButtonConfig.buttonTwo?.run {
            // The first button's rules apply here to buttonTwo, and the third, fourth and fifth
            // buttons below repeat them for their own slots.
            if (icon != 0) ContextCompat.getDrawable(context, icon)?.mutate()?.also {
                if (notSubscriptionButton()) DrawableCompat.setTint(it, ContextCompat.getColor(context, mode.iconTint))
            } else null
        }

    fun secondButtonText(context: Context): String? =
        bottomButtonConfig.buttonTwo?.run {
            if (title != 0) context.getString(title) else null
        }

    val secondButtonVisibility
        get() = bottomButtonConfig.buttonTwo?.run {
            if (icon != 0) View.VISIBLE else View.GONE
        } ?: View.GONE

    /*
     * Third Button
     */

    fun thirdButtonIcon(context: Context): Drawable? =
        bottomButtonConfig.buttonThree?.run {
            if (icon != 0) ContextCompat.getDrawable(context, icon)?.mutate()?.also {
                if (notSubscriptionButton()) DrawableCompat.setTint(it, ContextCompat.getColor(context, mode.iconTint))
            } else null
        }

    fun thirdButtonText(context: Context): String? =
        bottomButtonConfig.buttonThree?.run {
            if (title != 0) context.getString(title) else null
        }

    val thirdButtonVisibility
        get() = bottomButtonConfig.buttonThree?.run {
            if (icon != 0) View.VISIBLE else View.GONE
        } ?: View.GONE

    /*
     * Fourth Button
     */

    fun fourthButtonIcon(context: Context): Drawable? =
        bottomButtonConfig.buttonFour?.run {
            if (icon != 0) ContextCompat.getDrawable(context, icon)?.mutate()?.also {
                if (notSubscriptionButton()) DrawableCompat.setTint(it, ContextCompat.getColor(context, mode.iconTint))
            } else null
        }

    fun fourthButtonText(context: Context): String? =
        bottomButtonConfig.buttonFour?.run {
            if (title != 0) context.getString(title) else null
        }

    val fourthButtonVisibility
        get() = bottomButtonConfig.buttonFour?.run {
            if (icon != 0) View.VISIBLE else View.GONE
        } ?: View.GONE

    /*
     * Fifth Button
     */

    fun fifthButtonIcon(context: Context): Drawable? =
        bottomButtonConfig.buttonFive?.run {
            if (icon != 0) ContextCompat.getDrawable(context, icon)?.mutate()?.also {
                if (notSubscriptionButton()) DrawableCompat.setTint(it, ContextCompat.getColor(context, mode.iconTint))
            } else null
        }

    fun fifthButtonText(context: Context): String? =
        bottomButtonConfig.buttonFive?.run {
            if (title != 0) context.getString(title) else null
        }

    val fifthButtonVisibility
        get() = bottomButtonConfig.buttonFive?.run {
            // When buttonFive is null the run block is skipped and the elvis supplies GONE.
            if (icon != 0) View.VISIBLE else View.GONE
        } ?: View.GONE
}
