/*
 * Puts the PremiumHelper instance returned by PremiumHelper.a() behind one stateless object, so
 * callers can reach remote config, premium status, analytics, ads, paywalls, rating and dialogs
 * through plain methods. Forwarding methods fetch the instance on every call and pass their
 * arguments straight through. Several methods are alternate names that delegate to one another.
 * For example, logEvent(context, id, event), sendAppEvent and trackEvent all end in
 * logEventForPackage, which logs only when the context belongs to the given application id.
 */
package app.core

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import app.rewarded.RewardedCallback
import com.elvalia.common_libs.PHEventName
import com.telriro.ads.AdRequestCallback
import com.telriro.premiumhelper.PremiumHelper
import timber.log.Timber

object PremiumHelperFacade {

    const val PHOTO_SAVED_EVENT = "photo_saved"
    const val DOWNLOAD_SCREEN_SOURCE = "download_screen"
    const val MANAGE_SCREEN_SOURCE = "manage_screen"

    /**
     * The caller's defaultValue is handed to configuration.get along with the key.
     */
    fun getConfigString(key: String, defaultValue: String): String {
        return PremiumHelper.a().configuration.get(key, defaultValue)
    }

    fun isPremium(): Boolean {
        return PremiumHelper.a().isPremium()
    }

    fun refreshPremiumStatus() {
        PremiumHelper.a().refreshPremiumStatus()
    }

    /**
     * Reads the same premium flag as isPremium, so every premium user counts as ad-free.
     */
    fun isAdFree(): Boolean {
        return PremiumHelper.a().isPremium()
    }

    /**
     * Gives true only in the app's main process, so a secondary process is told not to show a
     * paywall.
     */
    fun canShowPaywall(context: Context): Boolean {
        return PremiumHelper.a().utils.isMainProcess(context)
    }

    /**
     * requestCode defaults to 500, and the fixed -1 is passed to onHappyMoment along with it.
     */
    fun onHappyMoment(appCompatActivity: AppCompatActivity, requestCode: Int = 500) {
        Timber.d("onHappyMoment: Activity=%s", appCompatActivity.javaClass.simpleName)
        PremiumHelper.a().onHappyMoment(appCompatActivity, -1, requestCode)
    }

    fun showOfferForSource(context: Context, source: String) {
        PremiumHelper.a().showOffer(context, source)
    }

    fun logEvent(eventName: String) {
        PremiumHelper.a().analytics.logEvent(eventName)
    }

    fun showRateDialog(activity: Activity) {
        PremiumHelper.a().showRateDialog(activity)
    }

    fun logEventForPackage(
        context: Context?,
        applicationId: String,
        event: PHEventName
    ) {
        // A null context makes the left side null, which never equals the non-null id, so nothing
        // is logged. With packageName "x.y", the id "x.y" logs and the id "z.w" does not.
        if (context?.packageName == applicationId) {
            // Calls the String overload, not the context overload, so the event name goes straight
            // to analytics.
            PremiumHelperFacade.logEvent(event.eventName)
        }
    }

    fun logEventForPackages(
        context: Context?,
        applicationIds: List<String>,
        event: PHEventName
    ) {
        // Each id is checked on its own. A context has one package name, so only ids equal to it
        // log, and a repeated matching id logs once per repeat.
        applicationIds.forEach { applicationId ->
            logEventForPackage(context, applicationId, event)
        }
    }

    /**
     * This overload, sendAppEvent and trackEvent are interchangeable names for logEventForPackage.
     * This one differs from logEvent(String) only by its parameters.
     */
    fun logEvent(context: Context?, applicationId: String, event: PHEventName) =
        logEventForPackage(context, applicationId, event)

    fun sendAppEvent(context: Context?, applicationId: String, event: PHEventName) =
        logEventForPackage(context, applicationId, event)

    fun trackEvent(context: Context?, applicationId: String, event: PHEventName) =
        logEventForPackage(context, applicationId, event)

    /**
     * List form of the aliases above, and it behaves exactly like logEventForPackages.
     */
    fun sendAppsEvent(context: Context?, applicationIds: List<String>, event: PHEventName) =
        logEventForPackages(context, applicationIds, event)

    fun showPromoDialog(context: Context) {
        PremiumHelper.a().showPromoDialog(context)
    }

    fun preloadAds(context: Context) {
        PremiumHelper.a().adManager.preloadAds(context)
    }

    /**
     * Uses a new default AdRequestCallback() as the callback.
     */
    fun loadRewardedAd(activity: Activity) {
        loadRewardedAdWithCallback(activity)
    }

    fun loadRewardedAdWithCallback(
        activity: Activity, requestCallback: AdRequestCallback = AdRequestCallback()
    ) {
        PremiumHelper.a().adManager.loadRewardedAd(activity, requestCallback)
    }

    fun showPaywallForSource(activity: Activity, source: String?) {
        PremiumHelper.a().showPremiumOffering(activity, source)
    }

    /**
     * With no source given, showPremiumOffering receives null as the source.
     */
    fun showPaywall(activity: Activity, source: String? = null) {
        showPaywallForSource(activity, source)
    }

    fun showInterstitialAd(activity: Activity) {
        PremiumHelper.a().adManager.showInterstitialAd(activity)
    }

    /**
     * Alias that forwards to showInterstitialAd with the same activity.
     */
    fun showInterstitial(activity: Activity) {
        showInterstitialAd(activity)
    }

    fun ignoreNextAppStart() {
        PremiumHelper.a().ignoreNextAppStart()
    }

    fun showTermsDialog(
        activity: Activity
    ) {
        PremiumHelper.a().showTermsDialog(
            activity
        )
    }

    fun showStartupDialog(fm: FragmentManager) {
        PremiumHelper.a().showStartupDialog(fm)
    }

    fun loadNativeAd(activity: Activity, requestCallback: RewardedCallback) {
        PremiumHelper.a().adManager.showRewardedAd(activity, requestCallback)
    }

    fun showReviewFlow(appCompatActivity: AppCompatActivity) {
        PremiumHelper.a().showReviewFlow(appCompatActivity)
    }

    fun resetRateState() {
        PremiumHelper.a().resetRateState()
    }
}
