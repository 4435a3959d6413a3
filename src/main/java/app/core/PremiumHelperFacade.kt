package app.core

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import app.rewarded.RewardedCallback
import com.elvalia.common_libs.PHEventName
import com.telriro.ads.b_2
import com.telriro.premiumhelper.PremiumHelper
import z60.a_2

/**
 * Every member goes through PremiumHelper.a(); the constants are source and event names that
 * callers pass in.
 */
object PremiumHelperFacade {

    const val PHOTO_SAVED_EVENT = "photo_saved"
    const val DOWNLOAD_SCREEN_SOURCE = "download_screen"
    const val MANAGE_SCREEN_SOURCE = "manage_screen"

    fun getConfigString(key: String, defaultValue: String): String {
        return PremiumHelper.a().V().b(key, defaultValue)
    }

    fun isPremium(): Boolean {
        return PremiumHelper.a().p0()
    }

    fun refreshPremiumStatus() {
        PremiumHelper.a().r0()
    }

    fun isAdFree(): Boolean {
        return PremiumHelper.a().W().a()
    }

    fun canShowPaywall(context: Context): Boolean {
        return PremiumHelper.a().o0().e(context)
    }

    /**
     * requestCode defaults to 500, and the fixed -1 is passed to E0 along with it.
     */
    fun onHappyMoment(appCompatActivity: AppCompatActivity, requestCode: Int = 500) {
        a_2.a.a("onHappyMoment: Activity=%s", appCompatActivity.javaClass.simpleName)
        PremiumHelper.a().E0(appCompatActivity, -1, requestCode)
    }

    fun showOfferForSource(context: Context, source: String) {
        PremiumHelper.a().l0().g(context, source)
    }

    fun logEvent(eventName: String) {
        PremiumHelper.a().R().h0(eventName)
    }

    fun showRateDialog(activity: Activity) {
        PremiumHelper.a().Y().a(activity)
    }

    /**
     * Logs only when the running app's package name equals applicationId, and a null context never
     * logs.
     */
    fun logEventForPackage(
        context: Context?,
        applicationId: String,
        event: PHEventName
    ) {
        if (context?.packageName == applicationId) {
            PremiumHelperFacade.logEvent(event.eventName)
        }
    }

    /**
     * Each id is checked on its own, so an empty list logs nothing and a duplicate matching id
     * logs twice.
     */
    fun logEventForPackages(
        context: Context?,
        applicationIds: List<String>,
        event: PHEventName
    ) {
        applicationIds.forEach { applicationId ->
            logEventForPackage(context, applicationId, event)
        }
    }

    fun showPromoDialog(context: Context) {
        PremiumHelper.a().m0().a(context)
    }

    fun preloadAds(context: Context) {
        PremiumHelper.a().l0().a(context)
    }

    /**
     * Uses a new default b_2() as the callback.
     */
    fun loadRewardedAd(activity: Activity) {
        loadRewardedAdWithCallback(activity)
    }

    fun loadRewardedAdWithCallback(
        activity: Activity, requestCallback: b_2 = b_2()
    ) {
        PremiumHelper.a().Q().b().g(activity, requestCallback)
    }

    /**
     * A null source is passed through unchanged.
     */
    fun showPaywallForSource(activity: Activity, source: String?) {
        PremiumHelper.a().f0().b(activity, source)
    }

    fun showTermsDialog(
        activity: Activity
    ) {
        PremiumHelper.a().L0(
            activity
        )
    }

    fun showStartupDialog(fm: FragmentManager) {
        PremiumHelper.a().N0(fm)
    }

    fun loadNativeAd(activity: Activity, requestCallback: RewardedCallback) {
        PremiumHelper.a().Q().d().e(activity, requestCallback)
    }

    fun showReviewFlow(appCompatActivity: AppCompatActivity) {
        PremiumHelper.a().O0(appCompatActivity)
    }

    fun resetRateState() {
        PremiumHelper.a().Q0()
    }
}
