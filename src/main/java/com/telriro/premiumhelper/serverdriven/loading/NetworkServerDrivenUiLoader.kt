/*
 * Fetches a server-driven layout as JSON, trying a primary URL and then a fallback URL, and
 * decodes it into a LayoutWithVariables. loadJson runs on the injected dispatcher, times
 * loadWithFallback, decodes the text and reports the language, duration and fallback use to
 * analytics. Each attempt goes through load, which picks either a blocking cache-only read or a
 * network call that ResponseCallback bridges into the coroutine. Every failure except cancellation
 * is reported and yields null.
 */
package com.telriro.premiumhelper.serverdriven.loading

import com.evritec.composeremote.component.LayoutWithVariables
import com.telriro.premiumhelper.Analytics
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.TimeSource
import timber.log.Timber

internal class NetworkServerDrivenUiLoader(
    private val okHttpClient: OkHttpClient,
    private val dispatcher: CoroutineDispatcher,
    private val json: Json,
    private val analytics: Analytics,
    private val params: LoaderParams
) : UiLoader {

    /**
     * cachedOnly is evaluated again before each attempt, so the primary and fallback attempts can
     * use different modes.
     */
    class LoaderParams(
        val url: String,
        val fallbackUrl: String,
        val cachedOnly: suspend () -> Boolean
    )

    override suspend fun loadJson(): LayoutWithVariables? = withContext(dispatcher) {
        try {
            val startedAt = TimeSource.Monotonic.markNow()

            // Load with fallback mechanism
            val loadResult = loadWithFallback(params.url, params.fallbackUrl)

            // The measured time includes both attempts when the fallback runs, but not the
            // decoding below.
            val loadDuration = startedAt.elapsedNow()
            val layout = json.decodeFromString(
                json.serializersModule.serializer<LayoutWithVariables>(),
                loadResult.jsonString
            )

            // Report analytics with actual source used
            analytics.onServerDrivenUiLoaded(
                parseLanguage(loadResult.usedUrl),
                loadDuration.inWholeMilliseconds,
                LayoutResolver.fromUrl(params.url),
                loadResult.isFallback
            )

            layout
        } catch (exception: Exception) {
            // Cancellation is rethrown so a cancelled caller is not recorded as a failed load; any
            // other error, including a decoding error, becomes null.
            if (exception is CancellationException) throw exception
            analytics.onServerDrivenUiLoadFailed(exception)
            null
        }
    }

    /**
     * Takes the last path segment up to its first dot, so .../pt-BR.v2.json gives pt-BR; with no
     * slash or no dot the remaining text is kept whole.
     */
    private fun parseLanguage(url: String): String {
        return try {
            // Extract filename without extension
            // Example URL: https://example.com/paywall/en.json -> "en"

            url.substringAfterLast('/').substringBefore('.')
        } catch (e: Exception) {
            "en" // Default to English
        }
    }

    private suspend fun load(url: String): String {
        return if (params.cachedOnly()) {
            fetchCachedJson(url)
        } else {
            fetchFromNetwork(url)
        }
    }

    /**
     * Only IOException triggers the fallback; HTTP errors qualify because both fetch paths turn
     * them into IOException, while other exceptions go straight to loadJson.
     */
    private suspend fun loadWithFallback(primaryUrl: String, fallbackUrl: String): LoadResult {
        // Try primary URL first
        try {
            val jsonString = load(primaryUrl)
            return LoadResult(jsonString, primaryUrl, false)
        } catch (e: IOException) {
            Timber.w(e, "Failed to load from primary URL: $primaryUrl")

            // Try fallback URL
            try {
                Timber.i("Trying fallback URL: $fallbackUrl")
                val jsonString = load(fallbackUrl)
                return LoadResult(jsonString, fallbackUrl, true)
            } catch (fallbackException: IOException) {
                Timber.e(fallbackException, "Failed to load from fallback URL: $fallbackUrl")
                throw fallbackException
            }
        }
    }

    private data class LoadResult(
        val jsonString: String,
        val usedUrl: String,
        val isFallback: Boolean
    )

    /**
     * This is a blocking execute, so it relies on loadJson having switched dispatchers.
     * FORCE_CACHE never uses the network, so a missing entry comes back as an unsuccessful
     * response such as 504.
     */
    private fun fetchCachedJson(url: String): String {
        val request = Request.Builder()
            .url(url)
            .cacheControl(CacheControl.FORCE_CACHE)
            .build()

        val response = okHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            val errorMessage = "No cached response available for URL: $url"
            response.close()
            throw IOException(errorMessage)
        }

        return response.body?.string() ?: throw IOException("Empty response body from cache for URL: $url")
    }

    /**
     * A one-day maxStale lets the cache answer with a response up to a day past its expiry instead
     * of contacting the server.
     */
    private suspend fun fetchFromNetwork(url: String): String = suspendCancellableCoroutine { continuation ->
        val request = Request.Builder()
            .url(url)
            .cacheControl(
                CacheControl.Builder()
                    .maxStale(1, java.util.concurrent.TimeUnit.DAYS)
                    .build()
            )
            .build()

        val call = okHttpClient.newCall(request)

        // Cancel OkHttp call when coroutine is cancelled
        continuation.invokeOnCancellation { call.cancel() }

        // The call runs on OkHttp's threads, and ResponseCallback resumes the suspended coroutine
        // with the body or an error.
        call.enqueue(ResponseCallback(continuation))
    }

    private class ResponseCallback(
        private val continuation: CancellableContinuation<String>
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            response.use {
                // A non-2xx status becomes an IOException such as "HTTP 404", so loadWithFallback
                // treats it like a network failure.
                if (!it.isSuccessful) {
                    continuation.resumeWithException(IOException("HTTP ${it.code}"))
                    return
                }

                // A missing body resumes with an empty string, which fails decoding in loadJson
                // and is reported as a failure.
                val payload = it.body?.string() ?: ""
                continuation.resume(payload)
            }
        }
    }
}
