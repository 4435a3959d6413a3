package app.core

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the app's [AppConfig], the content host and the premium state that the Application feeds
 * from PremiumHelper through [setPremium]. The last known state is kept in preferences, so it is
 * known before billing answers on the next start.
 */
object AppVersionProvider {

    private const val PREFS_NAME = "app_version_provider"
    private const val KEY_PREMIUM = "is_premium"

    /** System property that overrides [baseUrl], e.g. to point it at a local content server. */
    const val BASE_URL_PROPERTY = "app.content.baseUrl"
    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8080"

    /** Content host; paths such as "/sketch_bg/items/1.jpg" are appended to it. */
    var baseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

    private var appConfig: AppConfig? = null
    private var premium: MutableStateFlow<Boolean>? = null

    fun initialize(appConfig: AppConfig) {
        this.appConfig = appConfig
    }

    /** Throws when [initialize] has not run. */
    fun getInstance(): AppConfig = checkNotNull(appConfig) { "AppVersionProvider is not initialized" }

    /**
     * Reports every uncaught Exception to [handler], then hands it on to the handler that was set
     * before, so the crash itself still happens.
     */
    fun setExceptionHandler(context: Context, handler: (Exception) -> Unit) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (throwable is Exception) handler(throwable)
            previous?.uncaughtException(thread, throwable)
        }
    }

    fun setPremium(context: Context, isPremium: Boolean) {
        prefs(context).edit().putBoolean(KEY_PREMIUM, isPremium).apply()
        premiumState(context).value = isPremium
    }

    /** Reloads the premium state saved by [setPremium]. */
    fun update(context: Context) {
        premiumState(context).value = prefs(context).getBoolean(KEY_PREMIUM, false)
    }

    fun isAppPro(context: Context): Boolean = premiumState(context).value

    fun isAppProAsFlow(context: Context): Flow<Boolean> = premiumState(context)

    fun proStatusFlow(context: Context): Flow<Boolean> = isAppProAsFlow(context)

    // The callers' other names for the same premium state.
    fun isPremiumUser(context: Context) = isAppPro(context)
    fun isProVersion(context: Context) = isAppPro(context)
    fun isFullVersion(context: Context) = isAppPro(context)
    fun isPaidVersion(context: Context) = isAppPro(context)
    fun isPro(context: Context) = isAppPro(context)
    fun isPromo(context: Context) = isAppPro(context)
    fun isPromoActive(context: Context) = isAppPro(context)
    fun isFeatureEnabled(context: Context) = isAppPro(context)
    fun isFastModeEnabled(context: Context) = isAppPro(context)
    fun isCrossPromoHidden(context: Context) = isAppPro(context)
    fun isUpdateRequired(context: Context) = isAppPro(context)
    fun isOutdated(context: Context) = isAppPro(context)

    /** False until [initialize] has run. */
    fun isDebugVersion(context: Context): Boolean = appConfig?.isDebug == true

    @Synchronized
    private fun premiumState(context: Context): MutableStateFlow<Boolean> {
        return premium ?: MutableStateFlow(prefs(context).getBoolean(KEY_PREMIUM, false)).also {
            premium = it
        }
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
