package com.telriro.premiumhelper

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.telriro.ads.AdManager
import com.telriro.premiumhelper.app_utils.ExternalUtils
import com.telriro.premiumhelper.app_utils.ExternalUtilsImpl
import com.telriro.premiumhelper.billing.Billing
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Premium state, billing, ads, analytics and configuration of the app. The premium state comes
 * only from [billing]. The paywall, rate, review and startup screens are not part of this build:
 * the members that would open them only log, and none of them changes the premium state.
 */
class PremiumHelper private constructor(val application: Application) {

    private val phScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val billing = Billing()
    val adManager = AdManager()
    val analytics = Analytics(application)
    val configuration = Configuration()
    val utils: ExternalUtils = ExternalUtilsImpl()

    /** Set when the user leaves the app on purpose, so the next return is no new app start. */
    var isNextAppStartIgnored = false
        private set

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
        Timber.tag(TAG).i("Paywall (source=%s) is not available in this build", source)
    }

    fun showOffer(context: Context, source: String) {
        Timber.tag(TAG).i("Offer (source=%s) is not available in this build", source)
    }

    fun showPromoDialog(context: Context) {
        Timber.tag(TAG).i("Promo dialog is not available in this build")
    }

    fun onHappyMoment(activity: AppCompatActivity, theme: Int, delayMillis: Int) {
        Timber.tag(TAG).i("Happy moment in %s: no rate dialog in this build", activity.javaClass.simpleName)
    }

    fun showRateDialog(activity: Activity) {
        Timber.tag(TAG).i("Rate dialog is not available in this build")
    }

    fun showReviewFlow(activity: AppCompatActivity) {
        Timber.tag(TAG).i("In-app review is not available in this build")
    }

    fun showTermsDialog(activity: Activity) {
        Timber.tag(TAG).i("Terms dialog is not available in this build")
    }

    fun showStartupDialog(fm: FragmentManager) {
        Timber.tag(TAG).i("Startup dialog is not available in this build")
    }

    fun resetRateState() {
        Timber.tag(TAG).i("No rate state in this build")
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
