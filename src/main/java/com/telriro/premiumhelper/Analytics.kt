/*
 * Turns PremiumHelper's onboarding, paywall, purchase and server-driven layout moments into named
 * analytics events with Bundle parameters. Every typed method funnels into logEvent, the single
 * place that decides between only logging and also sending. The paywall and purchase events share
 * one parameter set built by paywallParams, to which the purchase results add their own keys.
 */
package com.telriro.premiumhelper

import android.app.Application
import android.os.Bundle
import androidx.core.os.bundleOf
import com.telriro.premiumhelper.billing.ActivePurchase
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.theme.UiMode
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber

/**
 * Sends PremiumHelper's events to Firebase Analytics once Firebase is set up; until then they are
 * only logged.
 */
class Analytics(private val application: Application) {

    fun logEvent(name: String, params: Bundle = Bundle()) {
        Timber.tag("PremiumHelper").d("Event %s %s", name, params)
        // This is checked on each call, so events logged before Firebase initializes are not
        // queued or sent later; they stay in the log only.
        if (FirebaseApp.getApps(application).isNotEmpty()) {
            FirebaseAnalytics.getInstance(application).logEvent(name, params)
        }
    }

    fun onOnboardingStarted() {
        logEvent("onboarding_start")
    }

    fun onOnboardingFinished(trialEnabled: Boolean) {
        logEvent("onboarding_complete", bundleOf("trial" to trialEnabled))
    }

    fun onRelaunchOfferShown(sku: String) {
        logEvent("relaunch_offer_shown", bundleOf("offer" to sku))
    }

    fun onPaywallShown(sku: String, source: String, paywallType: PaywallType, placement: String?, uiMode: UiMode) {
        logEvent("paywall_shown", paywallParams(sku, source, paywallType, placement, uiMode))
    }

    fun onPurchaseStarted(source: String, sku: String, paywallType: PaywallType, placement: String?, uiMode: UiMode) {
        logEvent("purchase_started", paywallParams(sku, source, paywallType, placement, uiMode))
    }

    fun onPurchaseSuccess(
        sku: String,
        purchase: ActivePurchase?,
        orderId: String?,
        paywallType: PaywallType,
        placement: String?,
        uiMode: UiMode
    ) {
        // Purchase results carry no source: paywallParams gets null, so the bundle holds a
        // "source" key with a null value, and order_id may be null as well.
        logEvent("purchase_success", paywallParams(sku, null, paywallType, placement, uiMode).apply {
            putString("order_id", orderId)
        })
    }

    fun onPurchaseFailed(
        sku: String,
        responseCode: Int,
        debugMessage: String,
        paywallType: PaywallType,
        placement: String?,
        uiMode: UiMode
    ) {
        logEvent("purchase_failed", paywallParams(sku, null, paywallType, placement, uiMode).apply {
            putInt("response_code", responseCode)
            putString("message", debugMessage)
        })
    }

    fun onServerDrivenUiLoaded(language: String, durationMs: Long, layoutId: String, isFallback: Boolean) {
        logEvent(
            "sdu_loaded",
            bundleOf("language" to language, "duration_ms" to durationMs, "layout_id" to layoutId, "fallback" to isFallback)
        )
    }

    fun onServerDrivenUiLoadFailed(exception: Exception) {
        // Only the exception's simple class name is sent, for example "IOException", not its
        // message or stack trace.
        logEvent("sdu_load_failed", bundleOf("error" to exception.javaClass.simpleName))
    }

    /**
     * Enum names are lowercased, so PaywallType.SERVER_DRIVEN becomes "server_driven"; a null
     * source or placement is still put into the bundle as a null entry.
     */
    private fun paywallParams(sku: String, source: String?, paywallType: PaywallType, placement: String?, uiMode: UiMode) =
        bundleOf(
            "offer" to sku,
            "source" to source,
            "paywall_type" to paywallType.name.lowercase(),
            "placement" to placement,
            "ui_mode" to uiMode.name.lowercase()
        )
}
