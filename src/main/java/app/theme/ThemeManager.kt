/*
 * Applies stored color themes to the premium and support screens' views. Themes are kept as JSON
 * in private shared preferences under a light and a dark key and parsed with Gson into PHTheme;
 * callers load one, usually for the current night mode, and pass it to an apply method along with
 * the activity.
 */
package app.theme

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

import com.google.gson.Gson
import com.telriro.premium.base.PremiumActivity
import com.telriro.premiumhelper.R


class ThemeManager(private val context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)

    private val gson = Gson()

    /**
     * Recurses through view groups; image views get a color filter and AppCompatTextView instances
     * get text color and compound-drawable tint, while other view types are left alone.
     */
    private fun applyColorToView(view: View, color: Int) {
        when (view) {
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    applyColorToView(view.getChildAt(i), color)
                }
            }
            is ImageView -> view.setColorFilter(color)
            is AppCompatTextView -> {
                view.setTextColor(color)

                view.tintCompoundDrawables(color)
            }

        }
    }

    /**
     * Null entries stand for empty drawable slots and are skipped.
     */
    fun TextView.tintCompoundDrawables(color: Int) {
        compoundDrawables.forEach { drawable ->
            drawable?.let {
                DrawableCompat.setTint(DrawableCompat.wrap(it), color)
                it.mutate()
            }
        }
    }

    /**
     * Each color is applied only if set, and a missing send button leaves the screen unchanged;
     * Color.parseColor throws IllegalArgumentException on an unparseable string.
     */
    fun applySupportTheme(activity: Activity, phTheme: PHTheme) {

        // Send button
        activity.findViewById<Button?>(R.id.button_send)?.let { btnSend ->

            phTheme.supportSendBtnBgColor?.let {
                ViewCompat.setBackgroundTintList(btnSend, ColorStateList.valueOf(Color.parseColor(it)))
            }

            phTheme.supportSendBtnTextColor?.let {
                btnSend.setTextColor(Color.parseColor(it))
            }

        }
    }

    /**
     * Order matters: the recursive pass paints every matched view under the content root with the
     * icon color, then the title and secondary text colors are set afterwards so they win.
     * premiumIconsColor must be non-null, and the subtitle, price and progress views must exist,
     * because they are dereferenced without a null check.
     */
    fun applyPremiumTheme(activity: PremiumActivity, phTheme: PHTheme) {

        // CTA button
        val btnCta = activity.findViewById<TextView?>(R.id.btnCta)
        btnCta?.let {
            it.setTextColor(Color.parseColor(phTheme.premiumCtaTextColor))
            ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(Color.parseColor(phTheme.premiumCtaBackgroundColor)))
        }

        val rootView =(activity.findViewById(android.R.id.content) as ViewGroup).getChildAt(0)
        rootView.setBackgroundColor(Color.parseColor(phTheme.premiumBackgroundColor))

        // Premium crown icon tint
        val crownTint = Color.parseColor(phTheme.premiumIconsColor!!)
        val imvCrown = activity.findViewById<ImageView?>(R.id.imvCrown)
        imvCrown?.setColorFilter(crownTint)

        // Tint images and text views under the root view
        applyColorToView(rootView, crownTint)

        // Premium middle texts tints
        activity.findViewById<TextView?>(R.id.tvTitle)?.let {
            it.setTextColor(Color.parseColor(phTheme.premiumPrimaryTextColor))
        }

        activity.findViewById<TextView?>(R.id.tvTitle)?.let {
            it.setTextColor(Color.parseColor(phTheme.premiumPrimaryTextColor))
        }

        val premiumSecondaryTextColor = Color.parseColor(phTheme.premiumSecondaryTextColor)
        listOf(
            activity.findViewById<TextView>(R.id.tvSubTitle),
            activity.findViewById<TextView>(R.id.tvPriceOld),
            activity.findViewById<TextView>(R.id.tvPriceCurrent),
        ).forEach { textView ->
            textView.setTextColor(premiumSecondaryTextColor)
        }

        // Progress indeterminate tint
        val progressBar = activity.findViewById<ProgressBar>(R.id.progress)
        // The progress spinner reuses the secondary text color.
        val indeterminateDrawable = progressBar.indeterminateDrawable

        indeterminateDrawable?.let {
            DrawableCompat
                .setTint(DrawableCompat.wrap(it), premiumSecondaryTextColor)
        }
    }

    fun loadThemeForCurrentMode(): PHTheme? {
        // Masking keeps only the night bits, e.g. uiMode 0x21 masked with 0x30 gives 0x20,
        // UI_MODE_NIGHT_YES, so the dark theme is loaded.
        val uiMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return loadTheme(uiMode == Configuration.UI_MODE_NIGHT_YES)
    }

    fun loadTheme(isDarkMode: Boolean): PHTheme? {
        val key = if (isDarkMode) "dark_theme" else "light_theme"
        val themeJson = preferences.getString(key, null)
        // Returns null when nothing is stored under the key; fields absent from the JSON stay
        // null.
        return if (themeJson != null) gson.fromJson(themeJson, PHTheme::class.java) else null
    }
}
