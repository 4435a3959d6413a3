package com.telriro.premiumhelper

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.telriro.ads.AdManager
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premium.delegate.ScreenArgs
import com.telriro.premiumhelper.app_utils.ExternalUtils
import com.telriro.premiumhelper.app_utils.ExternalUtilsImpl
import com.telriro.premiumhelper.billing.ActivePurchase
import com.telriro.premiumhelper.billing.Billing
import com.telriro.premiumhelper.billing.PremiumOffer
import com.telriro.premiumhelper.billing.PurchaseResult
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.review.ReviewFlow
import com.telriro.premiumhelper.serverdriven.ServerDrivenLayoutManager
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Premium state, billing, ads, analytics and configuration of the app. The premium state comes
 * only from [billing]. The paywall opens PremiumActivity and the review goes to [reviewFlow]; share,
 * contact and the terms pages go out as intents; the offer and happy-moment screens are not part of
 * this build and only log. None of them changes the premium state.
 */
class PremiumHelper private constructor(val application: Application) {

    private val phScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val billing = Billing()
    val analytics = Analytics(application)
    val configuration = Configuration()
    val utils: ExternalUtils = ExternalUtilsImpl()
    val preferences = Preferences(application)
    val adManager = AdManager(phScope, application, configuration, preferences, analytics) { isPremium() }
    val storage get() = preferences
    val offerManager = OfferManager(configuration, preferences)
    val relaunchCoordinator = RelaunchCoordinator()
    val reviewFlow = ReviewFlow()

    /** The server-driven paywall's layout, loaded by DoInitializeRouteManagerJob; from the cache while offline. */
    val layoutManager: ServerDrivenLayoutManager? = ServerDrivenLayoutManager(configuration, analytics) { context ->
        context.getSystemService(ConnectivityManager::class.java)?.activeNetwork == null
    }

    /** True for a debuggable build of the app. */
    val isDebugMode: Boolean
        get() = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    init {
        // After onboarding the paywall goes on to the app's launcher screen.
        configuration.appConfig = Configuration.AppConfig(
            mainActivityClass = application.packageManager.getLaunchIntentForPackage(application.packageName)
                ?.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
        )
    }

    /**
     * Set when the user leaves the app on purpose, so the next return is no new app start; cleared
     * once that return has resumed the app, after the process's onStart observers have read it.
     */
    var isNextAppStartIgnored = false
        private set

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                isNextAppStartIgnored = false
            }
        })
    }

    /** The premium state: true while billing holds an active purchase. */
    fun C0(): StateFlow<Boolean> = billing.purchaseStatus

    fun isPremium(): Boolean = billing.purchaseStatus.value

    fun refreshPremiumStatus() {
        phScope.launch { ProcessStartBillingTask(this@PremiumHelper)(this) }
    }

    fun ignoreNextAppStart() {
        isNextAppStartIgnored = true
    }

    fun onExternalLinkOpened() {
        ignoreNextAppStart()
    }

    fun showPremiumOffering(activity: Activity, source: String?) {
        val intent = Intent(activity, RelaunchActivity::class.java)
        activity.startActivity(ScreenArgs(PremiumScreenType.RELAUNCH, source).putInto(intent))
    }

    /** The intro is skipped when the app has none. */
    fun shouldSkipIntro(): Boolean = configuration.appConfig.introActivityClass == null

    /** The store's offer for [sku]; a Failure when the store has none. */
    suspend fun getOffer(sku: String): Result<PremiumOffer> = runCatching {
        billing.queryProductDetails(sku)?.let { PremiumOffer.Product(sku, it) }
            ?: PremiumOffer.Failure(sku, "No product details")
    }

    /** Runs the store's purchase flow for [offer] and emits its result. */
    fun launchPurchaseFlow(activity: Activity, offer: PremiumOffer): Flow<PurchaseResult> = flow {
        val (billingResult, purchases) = billing.launchBillingFlow(activity, offer.sku)
        emit(PurchaseResult(billingResult, purchases.map { ActivePurchase(it) }))
    }

    fun showOffer(context: Context, source: String) {
        Timber.tag(TAG).i("Offer (source=%s) is not available in this build", source)
    }

    /** Shares the app: its store address goes out in a send intent. */
    fun showPromoDialog(context: Context) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${context.packageName}")
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun onHappyMoment(activity: AppCompatActivity, theme: Int, delayMillis: Int) {
        Timber.tag(TAG).i("Happy moment in %s: no rate dialog in this build", activity.javaClass.simpleName)
    }

    /** Contact: a mail about the app goes out as an intent. */
    fun showRateDialog(activity: Activity) {
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, utils.getAppLabel(activity))
        activity.startActivity(Intent.createChooser(mail, null))
    }

    fun showReviewFlow(activity: AppCompatActivity) {
        reviewFlow.launchReviewFlow(activity)
    }

    /** Lists the terms of use and the privacy policy; the one picked opens at its address. */
    fun showTermsDialog(activity: Activity) {
        val pages = listOf(R.string.settings_terms to ConfigKeys.PH_TERMS_URL, R.string.settings_privacy to ConfigKeys.PH_PRIVACY_URL)
        AlertDialog.Builder(activity)
            .setItems(pages.map { activity.getString(it.first) }.toTypedArray()) { _, which ->
                utils.openUrl(activity, configuration.get(pages[which].second))
            }
            .show()
    }

    // Set once the rate prompt has asked for a review; resetRateState lets it ask again.
    private var isRateRequested = false

    /** The rate prompt: a review request to [reviewFlow], once until the rate state is reset. */
    fun showStartupDialog(fm: FragmentManager) {
        val activity = fm.host.onGetHost() as? Activity ?: return
        if (!isRateRequested) {
            isRateRequested = true
            reviewFlow.launchReviewFlow(activity)
        }
    }

    fun resetRateState() {
        isRateRequested = false
    }

    companion object P {
        private const val TAG = "PremiumHelper"

        @Volatile
        private var instance: PremiumHelper? = null

        /** Creates the instance once and reads the purchases; later calls return it. */
        fun initialize(application: Application): PremiumHelper = synchronized(this) {
            instance ?: PremiumHelper(application).also {
                instance = it
                it.refreshPremiumStatus()
            }
        }

        fun getInstance(): PremiumHelper =
            checkNotNull(instance) { "PremiumHelper.initialize(application) has not been called" }

        /** Same as [getInstance]. */
        fun a(): PremiumHelper = getInstance()
    }
}
