/*
 * Fetches the premium screen layout from a resolved URL within a time limit and publishes it
 * through a StateFlow that ServerDrivenIntentProvider reads. It then caches the layout's images
 * and logs how long that took. Any failure other than cancellation is logged and leaves the state
 * unchanged.
 */
package com.telriro.premiumhelper.serverdriven

import android.content.Context
import com.evritec.composeremote.component.LayoutWithVariables
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.serverdriven.loading.ImageCacher
import com.telriro.premiumhelper.serverdriven.loading.LayoutResolver
import com.telriro.premiumhelper.serverdriven.loading.SharedHttpClient
import androidx.core.os.bundleOf
import java.util.concurrent.CancellationException
import kotlin.time.measureTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withTimeout
import timber.log.Timber

/**
 * Manages loading and holding of the Server Driven Premium Screen layout.
 */
class ServerDrivenLayoutManager(
    private val configuration: Configuration,
    private val analytics: Analytics,
    private val cachedOnlyProvider: suspend (Context) -> Boolean
) {

    /**
     * Stays null until a layout loads and is never reset here, so a later failed load keeps the
     * earlier layout.
     */
    private val _layoutState = MutableStateFlow<LayoutWithVariables?>(null)
    val layoutState: StateFlow<LayoutWithVariables?> = _layoutState.asStateFlow()

    suspend fun loadLayout(
        context: Context,
        timeoutMillis: Long
    ) {
        try {
            // The limit covers resolving, downloading and image caching together. withTimeout
            // throws TimeoutCancellationException, which is a CancellationException, so the catch
            // below rethrows a timeout instead of logging it.
            withTimeout(timeoutMillis) {
                val resolved = LayoutResolver(configuration).resolve(context)
                val baseUrl = resolved.baseUrl
                val layoutId = resolved.layoutId

                // The fallback URL uses the same base and layout id with FALLBACK_LANGUAGE. The
                // cached-only check is passed as a lambda, so the loader evaluates it instead of
                // this method.
                val loader =
                    SharedHttpClient.createLoader(
                        context = context,
                        url = LayoutResolver.layoutUrl(baseUrl, layoutId, resolved.language),
                        fallbackUrl = LayoutResolver.layoutUrl(baseUrl, layoutId, LayoutResolver.FALLBACK_LANGUAGE),
                        analytics = analytics,
                        cachedOnly = { cachedOnlyProvider(context) }
                    )

                val layout = loader.loadJson()
                if (layout != null) {
                    // Published before the images are cached, so the intent provider can open the
                    // screen while images are still loading. A timeout during caching still leaves
                    // the layout set.
                    _layoutState.value = layout

                    val duration = measureTime {
                        ImageCacher(context).fetchAndCacheImages(layout)
                    }
                    // Only the image caching time is measured, in whole milliseconds, and it is
                    // logged under an event name derived from the layout id.
                    analytics.logEvent(LayoutResolver.eventName(layoutId), bundleOf("duration_ms" to duration.inWholeMilliseconds))
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Timber.e(e, "Failed to load SDU layout")
        }
    }
}
