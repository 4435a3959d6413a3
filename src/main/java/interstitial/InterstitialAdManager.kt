package interstitial

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.telriro.ads.AdType
import com.telriro.ads.b_2
import com.telriro.ads.d_2
import com.telriro.ads.fullscreen.FullscreenAdManager
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.f_2
import com.telriro.premiumhelper.util.d0_2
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
        private const val CAPPING_TIMESTAMP = "interstitial_capping_timestamp"
    }

    /**
     * Lazy, so the stored timestamp is read only when the timer is first needed. The seconds
     * lambda is passed in, so the timer can re-read configuration.
     */
    private val cappingTimerLazy =
        lazy { createCappingTimer(preferences, configuration) }

    /**
     * Stays null until the first process onStart, which lets the hot-start observer tell the first
     * start from later ones.
     */
    private var foreground: Boolean? = null
    private var lastHotStartTime: Long? = null

    private val cappingTimer get() = cappingTimerLazy.value

    private val logTag = "[InterstitialManager]"
    private val adType = AdType.INTERSTITIAL

    private val providerFactory = InterstitialProviderFactory(phScope, analytics)
    private var provider: InterstitialProvider<*> = providerFactory.createProvider(configuration)

    init {
        registerHotStartObserver()
        registerSessionCappingObserver()
    }

    private fun adUnitId(): String {
        return m().c()
    }

    private fun createCappingTimer(preferences: Preferences, configuration: Configuration): d0_2 =
        d0_2.f(
            { getCappingSeconds(configuration) },
            preferences.a(CAPPING_TIMESTAMP, 0L),
            false
        )


    private fun getCappingSeconds(configuration: Configuration): Long {
        return configuration.h(f_2.F).toLong()
    }

    // Falls back to the key's default value when the remote value is not a known capping type
    private fun getCappingType(configuration: Configuration): Configuration.CappingType {
        val param = f_2.G
        val value = configuration.c(configuration, param.b(), param.a()) as String
        return try {
            // Locale.ROOT keeps uppercasing independent of the device locale.
            Configuration.CappingType.valueOf(value.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            z60.a_2.a.c(
                "Invalid remote value for for '" + param.b().javaClass.simpleName + "': " + value +
                    ". Returning key's default value."
            )
            Configuration.CappingType.valueOf((param.a() as String).uppercase(Locale.ROOT))
        }
    }

    override fun A() {
        super.A()
        com.telriro.blytics.e_2.h(PremiumHelper.a().R())
    }

    override fun B(success: Boolean) {
        // Time elapsed since r(), passed to the performance tracker.
        val time = System.currentTimeMillis() - r()
        z60.a_2.a.a(o() + " onLoadingFinished:time=" + time)
        com.telriro.premiumhelper.performance.a_2.a().m(time)
    }

    override fun C() {
        super.C()
        com.telriro.blytics.e_2.j(PremiumHelper.a().R())
    }

    private fun registerHotStartObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                val wasForeground = foreground
                foreground = true

                // Ignore first consecutive app session
                if (wasForeground != null) {
                    lastHotStartTime = System.currentTimeMillis()
                    z60.a_2.a.a(o() + " lastHotStartTime = " + lastHotStartTime)
                }

            }

            override fun onStop(owner: LifecycleOwner) {
                foreground = false
            }
        })
    }

    /**
     * Under SESSION capping every process start calls cappingTimer.c(), unless q().H() is true.
     */
    private fun registerSessionCappingObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (getCappingType(n()) == Configuration.CappingType.SESSION
                    && !q().H()
                ) {
                    cappingTimer.c()
                }
            }
        })
    }

    suspend fun awaitAdLoad(timeOut: Long): Any? {
        return provider.m(timeOut)
    }

    /**
     * Each event goes to this manager first, then to the caller's callback, keeping the caller's
     * a() and b() values.
     */
    private fun b_2.wrapCallback(activity: Activity): b_2 {
        val requestCallback = this

        return object : b_2(requestCallback.a(), requestCallback.b()) {
            override fun d() {
                this@InterstitialAdManager.w()
                requestCallback.d()
            }

            override fun g() {
                this@InterstitialAdManager.C()
                requestCallback.g()
            }

            override fun e(adError: d_2) {
                this@InterstitialAdManager.y(activity, adError)
                requestCallback.e(adError)
            }

            override fun f() {
                this@InterstitialAdManager.A()
                requestCallback.f()
            }

            override fun c() {
                this@InterstitialAdManager.v()
                requestCallback.c()
            }
        }
    }

    override fun a() {
        super.a()
        com.telriro.premiumhelper.performance.a_2.a().u()
    }

    /**
     * Stricter than isLoaded: it also needs q().y() to be false and the capping timer to pass.
     */
    override fun isAdReady(): Boolean {
        return !q().y() && isLoaded() && cappingTimer.b()
    }

    override fun d() {
        super.d()
        com.telriro.blytics.e_2.i(PremiumHelper.a().R())

    }

    override fun isLoaded(): Boolean {
        return provider.e()
    }

    override fun showAd(
        activity: Activity,
        requestCallback: b_2
    ) {
        z60.a_2.a.a(o() + " showInterstitialAd")

        if (!k(requestCallback)) {
            return
        }

        val adUnitId = adUnitId()
        // A blank ad unit fails through the callback and never reaches the provider.
        if (adUnitId.isBlank()) {
            d_2.c_2.let {
                it.b(o(), l())
                requestCallback.e(it)
            }
            return
        }

        provider.k(activity, adUnitId, this, requestCallback.wrapCallback(activity))
    }

    override fun k(requestCallback: b_2): Boolean {
        // Checks run in this order and stop at the first failure, so the caller gets exactly one
        // error and super.k runs only if all pass.
        return when {
            !n().v(AdType.INTERSTITIAL) -> {
                z60.a_2.a.q(o() + " Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
                requestCallback.e(d_2.e_2)
                false
            }

            // With this flag on, only an already loaded ad may show; nothing is loaded on demand.
            n().h(f_2.U) && !isLoaded() -> {
                z60.a_2.a.q(o() + " Ad forbidden by AD Fraud")
                requestCallback.e(d_2.d_3)
                false
            }

            // Capping is bypassed when requestCallback.a() is true; the other checks still apply.
            !requestCallback.a() && !cappingTimer.b() -> {
                val remainingTime = cappingTimer.g()
                z60.a_2.a.q(
                    o() + " Skip Ad. Capping time not passed. Remaining time=" + remainingTime
                )
                requestCallback.e(
                    d_2.o_2
                )
                false
            }

            // A null foreground (no process start seen yet) counts as background, so no ad shows
            // before the first onStart.
            foreground != true -> {
                z60.a_2.a.q(o() + " Skip Ad. App is in background")
                requestCallback.e(d_2.a_2)
                false
            }

            (lastHotStartTime?.let { System.currentTimeMillis() - it }
                ?: Long.MAX_VALUE) <= n().h(
                f_2.q
            ) -> {
                z60.a_2.a.q(o() + " Skip Ad. Background threshold time not passed")
                requestCallback.e(d_2.n_2)
                false
            }

            else -> {
                super.k(requestCallback)
            }
        }
    }

    override fun l(): AdType {
        return this.adType
    }

    override fun o(): String {
        return logTag
    }

    override suspend fun t(
        activity: Activity
    ) {
        when {
            !n().v(AdType.INTERSTITIAL) -> {
                z60.a_2.a.q(o() + " Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            }

            else -> {
                val adUnitId = adUnitId()
                // Blank ad unit: only logged, no load is attempted and nothing is reported to a
                // callback.
                if (adUnitId.isBlank()) {
                    d_2.c_2.b(o(), l())
                    return
                } else {
                    provider.g(activity, adUnitId, this)
                }
            }
        }
    }

    /**
     * Under GLOBAL capping the timestamp is saved, and createCappingTimer reads it back on the
     * next launch, so capping survives restarts. Other types keep it in memory only.
     */
    override fun w() {
        super.w()
        cappingTimer.h()
        if (getCappingType(n()) == Configuration.CappingType.GLOBAL) {
            q().O(CAPPING_TIMESTAMP, System.currentTimeMillis())
        }
    }

    /**
     * The provider is rebuilt before super.x() so that anything super.x() does uses the provider
     * for the current configuration.
     */
    override fun x() {
        provider = providerFactory.createProvider(n())
        super.x()
    }
}
