package com.telriro.ads.native_ad

import adconfig.AdConfigProvider
import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telriro.ads.AdError2
import com.telriro.ads.AdType
import com.telriro.ads.utils.AdsErrorReporter
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.performance.PerformanceTracker
import h30.d0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.c1_2
import kotlinx.coroutines.withContext

/**
 * Implements NativeAdLoader. It asks the current provider for a bare ad view, wraps it in the
 * requested loading decoration, and checks premium status, allowed ad types and the ad unit before
 * the provider loads. Provider and ad unit info are built at construction and replaced by
 * onConfigurationUpdated, so loads that start later use the new values. Listeners from
 * createListener track timing, errors, clicks and impressions, and start or stop the decoration as
 * the provider calls back. loadStartTime is one field shared by every listener this manager
 * creates.
 */
internal class NativeAdsManager(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val configuration: Configuration,
    private val analytics: Analytics,
) : NativeAdLoader {

    private val providerFactory = NativeAdProviderFactory(phScope, application, analytics)

    private val adUnitProvider = AdConfigProvider(configuration)

    /**
     * Declared var because onConfigurationUpdated swaps in a fresh provider whenever configuration
     * changes.
     */
    private var provider = providerFactory.createProvider(configuration)
    private var adUnitInfo = adUnitProvider.provide()

    override suspend fun loadView(type: NativeAdViewType, decoration: NativeAdLoadingDecorationType): NativeAd {
        // The view is built and decorated before any premium or configuration check, so it exists
        // even when loadNativeAd then throws.
        val adView = createNativeAdView(type, decoration)
        return loadNativeAd(adView)
    }

    fun createNativeAdView(viewType: NativeAdViewType, decorationType: NativeAdLoadingDecorationType): AdViewInfo {
        z60.a_2.a("[NativeAdManager] createNativeAdView: viewType=$viewType,decorationType=$decorationType")
        val adView = provider.createAdView(viewType)
        return applyDecoration(adView, decorationType)
    }

    private fun applyDecoration(adView: AdViewInfo, decoration: NativeAdLoadingDecorationType): AdViewInfo {

        val decoratedAdView = when (decoration) {
            // Even with no effect, the view gets a PlainAdDecoration, so the listener can call
            // start and stop the same way for both types.
            NativeAdLoadingDecorationType.NONE -> AdViewInfo(
                view = adView.view,
                viewType = adView.viewType,
                decoration = PlainAdDecoration(adView.view)
            )

            NativeAdLoadingDecorationType.SHIMMER -> {
                // Inflated with a null parent, so the wrapper has no layout params until the
                // caller attaches it.
                val shimmerWrapperView = LayoutInflater.from(adView.view.context)
                    .inflate(R.layout.ph_native_ad_shimmer_wrapper, null) as ViewGroup
                // Index 0 makes the ad view the first child, so the wrapper's other children draw
                // over it.
                shimmerWrapperView.addView(adView.view, 0)
                AdViewInfo(
                    view = shimmerWrapperView,
                    viewType = adView.viewType,
                    decoration = ShimmerAdDecoration(adView.view, shimmerWrapperView)
                )
            }
        }

        // The view starts INVISIBLE, so it keeps its layout space. The failure callback later sets
        // the reported view to GONE.
        decoratedAdView.view.visibility = View.INVISIBLE

        return decoratedAdView
    }

    fun getAdUnitId(): String = adUnitInfo.nativeAdUnitId

    suspend fun loadNativeAd(adView: AdViewInfo): NativeAd {
        z60.a_2.a("[NativeAdManager] loadNativeAd")

        val premiumHelper = PremiumHelper.getInstance()

        // Premium users get a RuntimeException carrying the SkipReason message, not a null result,
        // so callers must catch it.
        if (premiumHelper.isPremium()) {
            z60.a_2.a("[NativeAdManager] User is premium.")
            throw RuntimeException(AdError2.SkipReason.message)
        }

        if (!configuration.isAdTypeAllowed(AdType.NATIVE)) {
            z60.a_2.a("[NativeAdManager] Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            throw RuntimeException(AdError2.AdTypeNotAllowed.message)
        }

        val adUnitId = getAdUnitId()
        // When d0_2.y0 accepts the id, the EmptyAdUnitId error is passed to its log call with the
        // NATIVE type and the load aborts.
        if (d0_2.y0(adUnitId)) {
            val error = AdError2.EmptyAdUnitId
            error.log("[NativeAdManager]", AdType.NATIVE)
            throw RuntimeException(error.message)
        }

        // The listener here has no delegate, so only the manager's own reporting and decoration
        // handling run during this load.
        return withContext(c1_2.c()) {
            val adListener = createListener(null)
            provider.loadAd(adUnitId, adView, adListener)
        }
    }

    fun onAdsProviderInitCompleted() {
        z60.a_2.a("[NativeAdManager] onAdsProviderInitCompleted")
    }

    fun onConfigurationUpdated() {
        z60.a_2.a("[NativeAdManager] onConfigurationUpdated")
        // A view created before this call is loaded by the new provider if its loadNativeAd runs
        // afterwards.
        provider = providerFactory.createProvider(configuration)
        adUnitInfo = adUnitProvider.provide()
    }

    /** Time of ad load start */
    private var loadStartTime: Long = 0

    private fun reportLoadDuration() {
        // Measured from the latest onLoadingStarted: a start at 1000 ms and an end at 1350 ms
        // reports 350.
        val timeMillis = System.currentTimeMillis() - loadStartTime
        PerformanceTracker.getInstance().onEndNativeAdLoading(timeMillis)
    }

    /**
     * Returns a wrapper listener. In each callback the manager's own bookkeeping runs first, then
     * the optional delegate.
     */
    fun createListener(listener: NativeAdListener?): NativeAdListener {
        return object : NativeAdListener {
            override fun onLoadingFailed(adView: AdViewInfo, error: AdError2) {
                z60.a_2.q("[NativeAdManager] onLoadingFailed")
                reportLoadDuration()
                AdsErrorReporter.reportError(application, "native_ad", error.message)

                // Delegate
                listener?.onLoadingFailed(adView, error)

                // The delegate sees the failure before the decoration stops and the view is set to
                // GONE.
                adView.decoration?.stop()
                adView.view.visibility = View.GONE
            }

            override fun onLoadingCompleted(nativeAd: NativeAd) {
                z60.a_2.a("[NativeAdManager] onLoadingCompleted")
                reportLoadDuration()

                // Delegate
                listener?.onLoadingCompleted(nativeAd)

                // Success only stops the decoration. The view's visibility is not changed here.
                nativeAd.getAdView().decoration?.stop()
            }

            override fun onLoadingStarted(adView: AdViewInfo) {
                z60.a_2.a("[NativeAdManager] onLoadingStarted")
                // Overwrites the start time shared by all of this manager's listeners.
                loadStartTime = System.currentTimeMillis()
                PerformanceTracker.getInstance().onStartNativeAdLoading()
                listener?.onLoadingStarted(adView)
                adView.decoration?.start()
            }

            override fun onAdClicked() {
                z60.a_2.a("[NativeAdManager] onNativeAdClicked")
                analytics.onAdClick(AdType.NATIVE)
                listener?.onAdClicked()
            }

            override fun onAdImpression() {
                z60.a_2.a("[NativeAdManager] onAdImpression")
                analytics.onAdImpression(AdType.NATIVE)
                listener?.onAdImpression()
            }
        }
    }
}
