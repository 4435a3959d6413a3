package app.rewarded

import android.app.Activity
import android.app.Application
import com.telriro.ads.AdError
import com.telriro.ads.AdRequestCallback
import com.telriro.ads.AdType
import com.telriro.ads.fullscreen.FullscreenAdManager
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.performance.AdPerformanceTracker
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * RewardedAdManager handles showing and managing rewarded ads.
 *
 * @param phScope Coroutine scope for ad operations.
 * @param application Application instance for context.
 * @param configuration Configuration settings for ads.
 * @param preferences Preferences passed to the base manager.
 * @param analytics Analytics for tracking ad events.
 */
@Suppress("UNCHECKED_CAST")
internal class RewardedAdManager(
    phScope: CoroutineScope,
    application: Application,
    configuration: Configuration,
    preferences: Preferences,
    analytics: Analytics
) : FullscreenAdManager(phScope, application, configuration, preferences, analytics), RewardedListener {
    /**
     * This is the same tag string RewardedProvider uses, so both log under one tag.
     */
    private val adTag = "[RewardedManager]"
    private val adType = AdType.REWARDED

    /**
     * Must be initialized before provider, whose initializer calls it.
     */
    private val providerFactory: RewardedProviderFactory = RewardedProviderFactory(phScope, analytics)

    /**
     * Rewarded ad provider selected from the app's configuration.
     */
    private var provider: RewardedProvider<Any> = providerFactory.createProvider(configuration) as RewardedProvider<Any>

    override fun onConfigurationUpdated() {
        // The provider is replaced before the base handler runs, so code reached from there
        // already sees the provider for the new configuration.
        provider = providerFactory.createProvider(configuration()) as RewardedProvider<Any>
        super.onConfigurationUpdated()
    }

    override suspend fun loadAd(activity: Activity) {
        // Here a forbidden type only logs and returns, and no callback is told. canShowAd repeats
        // the check because configuration can change between load and show.
        if (!configuration().isAdTypeAllowed(AdType.REWARDED)) {
            Timber.w("${logTag()} Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            return
        }
        // adUnitId re-reads adUnitIds() on every access. It is captured once so the check and the
        // load use the same value.
        val adUnitId = adUnitId
        if (adUnitId.isBlank()) {
            AdError.EmptyAdUnitId.log(logTag(), adType())
            return
        }
        provider.loadAd(activity, adUnitId, this)
    }

    val adUnitId: String
        get() = adUnitIds().rewarded()

    override fun preCacheAd(delay: Long) {
        Timber.d("${logTag()} preCacheAd called")
        // Precaching is off unless the config flag enables it. When it is off, the base precache
        // is never reached.
        if (!configuration().get(ConfigKeys.PH_REWARDED_AD_PRECACHE_ENABLED)) {
            Timber.d("${logTag()} rewardedAd precaching is disabled. Return.")
            return
        }
        super.preCacheAd(delay)
    }

    override fun canShowAd(requestCallback: AdRequestCallback): Boolean {
        if (!configuration().isAdTypeAllowed(AdType.REWARDED)) {
            Timber.w("${logTag()} Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            // Unlike loadAd, the caller's callback is told of the refusal with AdTypeForbidden.
            requestCallback.onAdFailedToShow(AdError.AdTypeForbidden)
            return false
        }
        return super.canShowAd(requestCallback)
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        AdPerformanceTracker.getInstance().onStartRewardedLoading()
    }

    override fun onLoadingFinished(success: Boolean) {
        super.onLoadingFinished(success)

        // Milliseconds since the base class recorded the start. For example, a start of 1000 and a
        // current time of 3500 gives 2500.
        val loadingTime = System.currentTimeMillis() - loadingStartTime()
        Timber.d("${logTag()} onLoadingFinished:time=$loadingTime")
        AdPerformanceTracker.getInstance().onEndRewardedLoading(loadingTime)
    }

    override fun logTag(): String {
        return adTag
    }

    override fun adType(): AdType {
        return adType
    }

    override fun showAd(activity: Activity, requestCallback: RewardedCallback) {
        Timber.d("${logTag()} showRewardedAd")
        // When canShowAd returns false, nothing further is done here.
        if (canShowAd(requestCallback)) {
            val adUnitId = adUnitId
            if (adUnitId.isBlank()) {
                AdError.EmptyAdUnitId.log(logTag(), adType())
                requestCallback.onAdFailedToShow(AdError.EmptyAdUnitId)
                return
            }
            // The provider gets the wrapped callback, so the manager's handling runs on every
            // event before the caller's.
            provider.showAd(
                activity,
                adUnitId,
                this,
                wrapCallback(activity, requestCallback))
        }
    }

    /**
     * Wraps a [RewardedCallback] with additional functionality specific to rewarded ads.
     * This function is used to combine the original request callback with the manager's own
     * handling of the ad lifecycle events.
     *
     * @param activity The [Activity] that will host the ad.
     * @param requestCallback The original [RewardedCallback] to be wrapped.
     * @return A new [RewardedCallback] that incorporates the original callback and additional
     * reward-specific handling.
     */
    private fun wrapCallback(
        activity: Activity,
        requestCallback: RewardedCallback
    ) = object : RewardedCallback() {
        // Each override calls the manager's handler first and then forwards the same event to the
        // caller.
        override fun onAdDismissed() {
            handleAdDismissed()
            requestCallback.onAdDismissed()
        }

        override fun onAdFailedToShow(loadAdError: AdError) {
            handleAdFailedToShow(activity, loadAdError)
            requestCallback.onAdFailedToShow(loadAdError)
        }

        override fun onAdClicked() {
            handleAdClicked()
            requestCallback.onAdClicked()
        }

        override fun onAdShowed() {
            handleAdShowed()
            requestCallback.onAdShowed()
        }

        override fun onAdImpression() {
            handleAdImpression()
            requestCallback.onAdImpression()
        }

        override fun onRewardEarned(rewardItem: RewardItem) {
            // The reward is logged before the caller receives it.
            onRewardGranted(rewardItem)
            requestCallback.onRewardEarned(rewardItem)
        }
    }

    /**
     * @suppress
     */
    fun onRewardGranted(reward: RewardItem) {
        Timber.i("${logTag()} onRewardGranted: ${reward}")
    }
}
