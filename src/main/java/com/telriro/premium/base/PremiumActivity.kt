/*
 * Abstract paywall screen that themes itself, inflates the layout given by the view model and
 * styles its views by two view-model flags: trial enabled and start-like-pro screen. Views are
 * found lazily and shared by every method below. A PremiumUiDelegate drives rendering through
 * onLoading, onSuccess and onError, while observeTimer streams countdown text into the subtitle.
 * Window insets push the close button and the terms text away from the system bars.
 */
package com.telriro.premium.base

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.color.MaterialColors
import com.telriro.blytics.PaywallEvents
import com.telriro.premium.delegate.PremiumUiDelegate
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.util.WindowUtils
import interstitial.InterstitialHost
import kotlinx.coroutines.launch
import app.theme.ThemeManager

abstract class PremiumActivity :
    AppCompatActivity(),
    PremiumUiDelegate.Renderer<OffersState>,
    RelaunchCoordinator.IgnoredScreen,
    InterstitialHost {

    /**
     * Assigned in onCreate after setContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiDelegate: PremiumUiDelegate<OffersState>

    /**
     * Created on first access and kept across configuration changes; subclasses may override it
     * with their own view model.
     */
    open val viewModel: PremiumViewModel by viewModels()

    // UI references
    val subTitleView: TextView? by lazy { findViewById(R.id.tvSubTitle) }

    /**
     * Each lazy view caches its first lookup, so none may be read before setContentView; null
     * means the layout lacks that view and callers skip it.
     */
    val priceCurrentView: TextView? by lazy { findViewById(R.id.tvPriceCurrent) }

    val priceOldView: TextView? by lazy { findViewById(R.id.tvPriceOld) }

    val ctaButton: TextView? by lazy { findViewById(R.id.btnCta) }

    val closeButton: View? by lazy { findViewById(R.id.btnClose) }

    val termsView: TextView? by lazy { findViewById(R.id.tvTerms) }

    val progressView: View? by lazy { findViewById(R.id.progress) }

    // Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and inflation, or the layout would be
        // inflated without the offering style.
        applyThemeFromAttributes()
        @Suppress("DEPRECATION")
        (enableEdgeToEdge())
        super.onCreate(savedInstanceState)
        setContentView(viewModel.getTitleResId())

        // The activity is passed as the Renderer, so the delegate's results return to onSuccess,
        // onLoading and onError below.
        uiDelegate = PremiumUiDelegate(this, viewModel, this)

        setupCloseButton()
        updateCrownVisibility()

        // updateCountdownStyle may put a placeholder into the subtitle; observeTimer, started
        // later, overwrites it with non-null countdown text.
        updateTitle()
        updateCountdownStyle()
        updatePriceCurrentStyle()
        updatePriceOldStyle()
        updateOfferInfo()

        setupCtaButton()
        setupTermsLinks()

        setupWindowInsets()
        val themeManager = ThemeManager(this)
        // Runs after the views are styled; when no theme is stored for the current mode, nothing
        // is applied.
        themeManager.loadThemeForCurrentMode()?.let { it ->
            themeManager.applyPremiumTheme(this, it)
        }

        observeTimer()

        viewModel.checkContrast(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Fullscreen applies only while the window has focus and the config flag is set, so losing
        // focus always leaves fullscreen.
        WindowUtils.setFullscreen(this, hasFocus && isFullscreenPaywall())
    }

    // Window insets
    fun setupWindowInsets() {
        // The first child of the content frame is the inflated layout root; with no child, no
        // inset listener is installed.
        val root = (findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            applyInsets(v, insets)
        }
    }

    fun applyThemeFromAttributes() {
        // Reads premium_offering_style from the default offering style, letting an app point at
        // its own style.
        val a = obtainStyledAttributes(R.style.PhPremiumOfferingTheme, intArrayOf(R.attr.premium_offering_style))
        val styleId = a.getResourceId(0, -1)
        // getResourceId returns the -1 default when the attribute is missing, so the default style
        // is used; any positive id wins.
        setTheme(if (styleId > 0) styleId else R.style.PhPremiumOfferingTheme)
        a.recycle()
    }

    private fun applyInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // The bottom value includes keyboard height, keeping the terms text above the IME when it
        // is open.
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())

        closeButton?.let { button ->
            val lp = button.layoutParams as ViewGroup.MarginLayoutParams
            // For example, a 63px status bar plus a 48px margin dimension gives a top margin of
            // 111px.
            lp.topMargin =
                bars.top + resources.getDimensionPixelSize(R.dimen.ph_premium_close_btn_margin_top)
            button.layoutParams = lp
        }

        // In fullscreen the bars are hidden, so only the fixed margin is kept at the bottom.
        val bottomInset = if (isFullscreenPaywall()) 0 else bars.bottom
        termsView?.let { terms ->
            val lp = terms.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin =
                bottomInset + resources.getDimensionPixelSize(R.dimen.ph_premium_close_btn_margin_top)
            terms.layoutParams = lp
        }

        // Consuming the insets stops them from reaching child views, so padding is not added
        // twice.
        return WindowInsetsCompat.CONSUMED
    }

    fun setupCloseButton() {
        closeButton?.setOnClickListener { onCloseClick(it) }
    }

    fun setupCtaButton() {
        ctaButton?.setOnClickListener { onCtaClick(it) }
    }

    // Listeners
    private fun onCloseClick(view: View) {
        // Closing does not finish the activity; it only asks the view model to reload offers.
        viewModel.reloadOffers()
    }

    private fun onCtaClick(view: View) {
        // The activity is passed so the view model can start the paywall flow from it.
        viewModel.showPaywall(this)
    }

    // Rendering
    override fun onSuccess(data: OffersState) {
        priceCurrentView?.text = data.priceText
        priceOldView?.text = data.oldPriceText
        ctaButton?.setText(getString(data.ctaTextRes))
        termsView?.text = buildFooterText(data)

        progressView?.visibility = View.GONE

        // The loaded event is sent only after the views have been filled and the progress hidden.
        PaywallEvents.onOffersLoaded(PremiumHelper.getInstance().analytics)
    }

    override fun onLoading() {
        progressView?.visibility = View.VISIBLE
    }

    override fun onError(error: Exception) {
        // On failure only the spinner is hidden; the views keep whatever they showed before.
        progressView?.visibility = View.GONE
    }

    // Terms text
    fun buildFooterText(data: OffersState): CharSequence {
        // Cases: showTerms true gives legal links, a space and subscription info (empty for
        // one-time purchases); showTerms false gives subscription info, or an empty string for a
        // one-time purchase.
        val subTerms = if (data.isOneTimePurchase && !data.showTerms) "" else getString(R.string.premium_subscription_info)
        val legal =
            HtmlCompat.fromHtml(
                getString(R.string.premium_terms_and_conditions, data.termsUrl, data.privacyUrl),
                HtmlCompat.FROM_HTML_MODE_LEGACY,
            )
        // The space is added only when subscription info follows, so no trailing space is left.
        val glue = if (subTerms.isNotEmpty()) " " else ""
        return if (data.showTerms) TextUtils.concat(legal, glue, subTerms) else subTerms
    }

    fun isFullscreenPaywall(): Boolean =
        PremiumHelper.getInstance().configuration.get(ConfigKeys.PH_IS_PAYWALL_FULLSCREEN)

    fun observeTimer() {
        lifecycleScope.launch {
            // Collection stops when the activity stops and restarts on start; null emissions are
            // skipped, keeping the last text.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getCountdownFlow().collect { text ->
                    text?.let { subTitleView?.text = it }
                }
            }
        }
    }

    fun updateCrownVisibility() {
        // The crown is hidden only when a trial is enabled on a screen that is not start-like-pro;
        // updateTitle, updateCountdownStyle, both price styles and updateOfferInfo use that same
        // condition for their limited-offer branch.
        findViewById<ImageView>(R.id.imvCrown)?.let { crown ->
            crown.visibility =
                if (!viewModel.isStartLikeProScreen() && viewModel.isTrialEnabled()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }

    fun updateTitle() {
        findViewById<TextView>(R.id.tvTitle)?.let { titleView ->
            val titleResId =
                if (viewModel.isTrialEnabled() && !viewModel.isStartLikeProScreen()) {
                    R.string.ph_limited_time_offer
                } else {
                    R.string.ph_start_like_pro
                }
            titleView.setText(titleResId)
        }
    }

    fun updateCountdownStyle() {
        subTitleView?.let { countdownView ->
            if (viewModel.isTrialEnabled() && !viewModel.isStartLikeProScreen()) {
                // Black is used when the theme does not define the countdown color attribute.
                val theme =
                    MaterialColors.getColor(
                        this,
                        R.attr.premium_offer_countdown_text_color,
                        Color.BLACK
                    )
                countdownView.setTextColor(theme)
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP.
                countdownView.setTextSize(2, 38f) // Larger size for trial/limited offer
                countdownView.setTypeface(countdownView.typeface, Typeface.BOLD)
            } else {
                // This fixed text stays until the countdown flow emits a non-null value.
                countdownView.setText(R.string.ph_unlock_all_features)
                countdownView.setTextSize(2, 16f) // Standard body text size
                countdownView.setTypeface(countdownView.typeface, Typeface.NORMAL)
            }
        }
    }

    fun updatePriceCurrentStyle() {
        priceCurrentView?.let { priceView ->
            if (viewModel.isTrialEnabled() && !viewModel.isStartLikeProScreen()) {
                priceView.setTextSize(2, 16f) // Readable size
            } else {
                // Size from theme, 12 if not set
                val a =
                    obtainStyledAttributes(
                        R.style.PhPremiumOfferingTheme,
                        intArrayOf(R.attr.premium_offer_text_price_size),
                    )
                // getDimension converts to pixels; -1 marks a missing attribute. For example, 14sp
                // at density 3 yields 42px, applied as px.
                val sizePx = a.getDimension(0, -1f)
                val size = if (sizePx > 0) sizePx else 12f
                a.recycle()
                // The theme's size is already in pixels; only the fallback 12 is in SP.
                priceView.setTextSize(if (sizePx > 0) TypedValue.COMPLEX_UNIT_PX else TypedValue.COMPLEX_UNIT_SP, size)
            }
        }
    }

    fun updatePriceOldStyle() {
        priceOldView?.let { priceView ->
            // Strikethrough for the old price
            priceView.paintFlags = priceView.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            // The strikethrough above is set in both branches; only the size depends on the offer
            // type.
            if (viewModel.isTrialEnabled() && !viewModel.isStartLikeProScreen()) {
                priceView.setTextSize(2, 16f) // Readable size
            } else {
                // Size from theme, 12 if not set
                val a =
                    obtainStyledAttributes(
                        R.style.PhPremiumOfferingTheme,
                        intArrayOf(R.attr.premium_offer_text_price_size),
                    )
                val sizePx = a.getDimension(0, -1f)
                val size = if (sizePx > 0) sizePx else 12f
                a.recycle()
                // The theme's size is already in pixels; only the fallback 12 is in SP.
                priceView.setTextSize(if (sizePx > 0) TypedValue.COMPLEX_UNIT_PX else TypedValue.COMPLEX_UNIT_SP, size)
            }
        }
    }

    fun updateOfferInfo() {
        // The offer label is shown only for the limited-offer case and removed from layout
        // otherwise.
        findViewById<TextView>(R.id.tvOfferInfo)?.let { offerInfo ->
            if (viewModel.isTrialEnabled() && !viewModel.isStartLikeProScreen()) {
                offerInfo.text = getString(R.string.ph_one_time_offer_name)
                offerInfo.visibility = View.VISIBLE
            } else {
                offerInfo.visibility = View.GONE
            }
        }
    }

    /**
     * Runs during onCreate, before onSuccess sets the HTML terms text, so links are clickable as
     * soon as they appear.
     */
    fun setupTermsLinks() {
        // LinkMovementMethod enables focus and clicks for URLSpans in the HTML string
        termsView?.movementMethod = android.text.method.LinkMovementMethod.getInstance()
    }
}
