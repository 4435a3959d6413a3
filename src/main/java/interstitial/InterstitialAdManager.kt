/*
 * Decides whether an interstitial ad may be loaded or shown, and hands the actual loading and
 * showing to a provider picked from configuration. The provider is built at construction and
 * rebuilt in onConfigurationUpdated, so every delegating method uses the current one. Two
 * process-lifecycle observers, registered in init, record foreground state and the last hot start,
 * and reset the capping timer under SESSION capping. showAd runs canShowAd, then checks the ad
 * unit id, then gives the provider a wrapped callback so the manager's handlers run before the
 * caller's. The capping timer is created lazily from a persisted timestamp; dismissal updates it
 * and, under GLOBAL capping, stores the time again.
 */
package interstitial

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.telriro.ads.AdType
import com.telriro.ads.AdError
import com.telriro.ads.AdRequestCallback
import com.telriro.ads.fullscreen.FullscreenAdManager
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.util.TimeCappingTimer
import com.telriro.blytics.InterstitialEvents
import com.telriro.premiumhelper.performance.AdPerformanceTracker
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

class InterstitialAdManager(
    phScope: CoroutineScope,
    application: Application,
    configuration: Configuration,
    preferences: Preferences,
    analytics: Analytics
) : FullscreenAdManager(
    phScope,
    application,
    configuration,
    preferences,
    analytics
),
    InterstitialAdApi {
    companion object {
        /**
         * Preferences key holding the last dismissal time under GLOBAL capping; it is read only
         * when the timer is first created.
         */
        private const val CAPPING_TIMESTAMP = "interstitial_capping_timestamp"
    }

    /**
     * Lazy, so preferences and configuration are read on first use of cappingTimer (a capping
     * check, reset or update) rather than during construction.
     */
    private val cappingTimerLazy =
        lazy { createCappingTimer(preferences, configuration) }

    /**
     * Null until the first process onStart, then true between onStart and onStop and false after
     * onStop; canShowAd lets only true through.
     */
    private var foreground: Boolean? = null
    /**
     * Stays null on a cold start and is set only from the second onStart on, so the background
     * threshold check cannot block the first session.
     */
    private var lastHotStartTime: Long? = null

    private val cappingTimer get() = cappingTimerLazy.value

    private val logTag = "[InterstitialManager]"
    private val adType = AdType.INTERSTITIAL

    private val providerFactory = InterstitialProviderFactory(phScope, analytics)
    /**
     * A var because onConfigurationUpdated swaps it; isLoaded, loadAd, showAd and awaitAdLoad
     * always read the current value.
     */
    private var provider: InterstitialProvider<*> = providerFactory.createProvider(configuration)

    /**
     * Runs after the property initializers above, so foreground and the provider already exist if
     * ProcessLifecycleOwner replays onStart to a new observer while the app is already started.
     */
    init {
        registerHotStartObserver()
        registerSessionCappingObserver()
    }

    private fun adUnitId(): String {
        return adUnitIds().interstitial()
    }

    /**
     * The capping length is passed as a lambda, so each call reads the current config value; the
     * start time is the persisted one, or 0 when nothing was stored.
     */
    private fun createCappingTimer(preferences: Preferences, configuration: Configuration): TimeCappingTimer =
        TimeCappingTimer(
            { getCappingSeconds(configuration) },
            preferences.getLong(CAPPING_TIMESTAMP, 0L)
        )


    private fun getCappingSeconds(configuration: Configuration): Long {
        return configuration.get(ConfigKeys.PH_INTERSTITIAL_CAPPING_SECONDS)
    }

    // Falls back to the key's default value when the remote value is not a known capping type
    private fun getCappingType(configuration: Configuration): Configuration.CappingType {
        val param = ConfigKeys.PH_INTERSTITIAL_CAPPING_TYPE
        val value = configuration.get(param)
        return try {
            // Locale.ROOT keeps the uppercase mapping independent of the device language, so a
            // remote "session" always matches SESSION.
            Configuration.CappingType.valueOf(value.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            Timber.e(
                "Invalid remote value for for '" + param.key + "': " + value +
                    ". Returning key's default value."
            )
            Configuration.CappingType.valueOf(param.defaultValue.uppercase(Locale.ROOT))
        }
    }

    override fun handleAdImpression() {
        super.handleAdImpression()
        InterstitialEvents.onImpression(PremiumHelper.a().analytics)
    }

    override fun onLoadingFinished(success: Boolean) {
        super.onLoadingFinished(success)
        // Time elapsed since loadingStartTime(), passed to the performance tracker.
        val time = System.currentTimeMillis() - loadingStartTime()
        Timber.d(logTag() + " onLoadingFinished:time=" + time)
        // The tracker receives this duration as the end of the loading it started in
        // onLoadingStarted; for example, a start at 1000 ms and a finish at 1450 ms reports 450.
        AdPerformanceTracker.getInstance().onEndInterstitialLoading(time)
    }

    override fun handleAdShowed() {
        super.handleAdShowed()
        InterstitialEvents.onShowed(PremiumHelper.a().analytics)
    }

    private fun registerHotStartObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // Read before overwriting, because a null value is what marks this as the first
                // onStart of the process.
                val wasForeground = foreground
                foreground = true

                // Ignore first consecutive app session
                if (wasForeground != null) {
                    lastHotStartTime = System.currentTimeMillis()
                    Timber.d(logTag() + " lastHotStartTime = " + lastHotStartTime)
                }

            }

            override fun onStop(owner: LifecycleOwner) {
                // Set to false rather than null, so the next onStart counts as a hot start.
                foreground = false
            }
        })
    }

    /**
     * Under SESSION capping every process start resets the capping timer, unless the app start is
     * to be ignored (the user came back from a link the app opened).
     */
    private fun registerSessionCappingObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // The capping type is read again on each start, so a configuration change takes
                // effect on the next app start; this may also be the first access that creates the
                // lazy timer.
                if (getCappingType(configuration()) == Configuration.CappingType.SESSION
                    && !PremiumHelper.a().isNextAppStartIgnored
                ) {
                    cappingTimer.reset()
                }
            }
        })
    }

    suspend fun awaitAdLoad(timeOut: Long): Any? {
        return provider.awaitAdLoad(timeOut)
    }

    /**
     * Each event goes to this manager first, then to the caller's callback, keeping the caller's
     * requiresForegroundToShow and ignoreCapping values.
     */
    private fun AdRequestCallback.wrapCallback(activity: Activity): AdRequestCallback {
        // Needed because inside the anonymous object below, this refers to the new callback and
        // not to the caller's.
        val requestCallback = this

        return object : AdRequestCallback(requestCallback.requiresForegroundToShow, requestCallback.ignoreCapping) {
            override fun onAdDismissed() {
                // The manager's handler runs first, so the capping timer has already been updated
                // when the caller's onAdDismissed runs.
                this@InterstitialAdManager.handleAdDismissed()
                requestCallback.onAdDismissed()
            }

            override fun onAdShowed() {
                this@InterstitialAdManager.handleAdShowed()
                requestCallback.onAdShowed()
            }

            override fun onAdFailedToShow(adError: AdError) {
                // The activity comes from the wrapCallback argument, because handleAdFailedToShow
                // needs it and the callback interface does not supply it.
                this@InterstitialAdManager.handleAdFailedToShow(activity, adError)
                requestCallback.onAdFailedToShow(adError)
            }

            override fun onAdImpression() {
                this@InterstitialAdManager.handleAdImpression()
                requestCallback.onAdImpression()
            }

            override fun onAdClicked() {
                this@InterstitialAdManager.handleAdClicked()
                requestCallback.onAdClicked()
            }
        }
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        AdPerformanceTracker.getInstance().onStartInterstitialLoading()
    }

    /**
     * Stricter than isLoaded: it also needs the user not to be premium and the capping timer to pass.
     */
    override fun isAdReady(): Boolean {
        // Evaluation stops early, so for premium users neither the provider nor the capping timer
        // is consulted.
        return !PremiumHelper.a().isPremium() && isLoaded() && cappingTimer.isCappingPassed()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        InterstitialEvents.onLoaded(PremiumHelper.a().analytics)

    }

    override fun isLoaded(): Boolean {
        return provider.isLoaded()
    }

    override fun showAd(
        activity: Activity,
        requestCallback: AdRequestCallback
    ) {
        Timber.d(logTag() + " showInterstitialAd")

        // canShowAd has already reported the reason to requestCallback, so this only returns.
        if (!canShowAd(requestCallback)) {
            return
        }

        val adUnitId = adUnitId()
        // Blank covers both empty and whitespace-only ids; the error is logged and sent to the
        // caller once, and the provider is never called.
        if (adUnitId.isBlank()) {
            AdError.EmptyAdUnitId.let {
                it.log(logTag(), adType())
                requestCallback.onAdFailedToShow(it)
            }
            return
        }

        // The provider gets the manager itself and a wrapped callback, never the caller's callback
        // directly.
        provider.showAd(activity, adUnitId, this, requestCallback.wrapCallback(activity))
    }

    override fun canShowAd(requestCallback: AdRequestCallback): Boolean {
        // Checks run in this order and stop at the first failure, so the caller gets exactly one
        // error and super.canShowAd runs only if all pass.
        return when {
            !configuration().isAdTypeAllowed(AdType.INTERSTITIAL) -> {
                Timber.w(logTag() + " Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
                requestCallback.onAdFailedToShow(AdError.AdTypeForbidden)
                false
            }

            // Fraud protection blocks only when nothing is loaded; with the flag off, an unloaded
            // ad still passes this check.
            configuration().get(ConfigKeys.PH_AD_FRAUD_PROTECTION) && !isLoaded() -> {
                Timber.w(logTag() + " Ad forbidden by AD Fraud")
                requestCallback.onAdFailedToShow(AdError.AdFraud)
                false
            }

            // Capping is bypassed when requestCallback.ignoreCapping is true; the other checks still apply.
            !requestCallback.ignoreCapping && !cappingTimer.isCappingPassed() -> {
                val remainingTime = cappingTimer.remainingTime()
                Timber.w(
                    logTag() + " Skip Ad. Capping time not passed. Remaining time=" + remainingTime
                )
                requestCallback.onAdFailedToShow(
                    AdError.Capping
                )
                false
            }

            // Both null (no onStart seen yet) and false (after onStop) fail this check.
            foreground != true -> {
                Timber.w(logTag() + " Skip Ad. App is in background")
                requestCallback.onAdFailedToShow(AdError.AppIsInBackground)
                false
            }

            (lastHotStartTime?.let { System.currentTimeMillis() - it }
                ?: Long.MAX_VALUE) <= configuration().get(
                ConfigKeys.PH_BACKGROUND_THRESHOLD
            ) -> {
                // Reached when the time since the last hot start is at most
                // PH_BACKGROUND_THRESHOLD in ms. With no hot start the elapsed time is
                // Long.MAX_VALUE, so a cold start never lands here. For example, with a threshold
                // of 3000 and a return 2000 ms ago, 2000 <= 3000 blocks the ad.
                Timber.w(logTag() + " Skip Ad. Background threshold time not passed")
                requestCallback.onAdFailedToShow(AdError.BackgroundThreshold)
                false
            }

            else -> {
                // Only requests that passed every check above reach the base class's checks.
                super.canShowAd(requestCallback)
            }
        }
    }

    override fun adType(): AdType {
        return this.adType
    }

    override fun logTag(): String {
        return logTag
    }

    override suspend fun loadAd(
        activity: Activity
    ) {
        // Unlike canShowAd, a failure here has no callback to notify and is only logged.
        when {
            !configuration().isAdTypeAllowed(AdType.INTERSTITIAL) -> {
                Timber.w(logTag() + " Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            }

            else -> {
                val adUnitId = adUnitId()
                if (adUnitId.isBlank()) {
                    AdError.EmptyAdUnitId.log(logTag(), adType())
                    return
                } else {
                    provider.loadAd(activity, adUnitId, this)
                }
            }
        }
    }

    override fun handleAdDismissed() {
        super.handleAdDismissed()
        // The timer updates for every capping type, but only GLOBAL also persists the time, so its
        // capping outlasts a process restart when the lazy timer reads it back; under SESSION the
        // next onStart resets the timer instead.
        cappingTimer.update()
        if (getCappingType(configuration()) == Configuration.CappingType.GLOBAL) {
            preferences().putLong(CAPPING_TIMESTAMP, System.currentTimeMillis())
        }
    }

    /**
     * The provider is rebuilt before super.onConfigurationUpdated() so that anything it does uses
     * the provider for the current configuration.
     */
    override fun onConfigurationUpdated() {
        // The old provider reference is dropped here, so whatever it had loaded is no longer
        // reached through isLoaded or showAd.
        provider = providerFactory.createProvider(configuration())
        super.onConfigurationUpdated()
    }
}
