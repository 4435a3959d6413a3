package com.telriro.premiumhelper.serverdriven.loading

import android.content.Context
import com.telriro.premiumhelper.Analytics
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import serialization.JsonProvider

/**
 * Holds a shared OkHttpClient instance for the application.
 */
class SharedHttpClient {

    /**
     * Factory for creating UiLoader instances with the shared client and provided context.
     */
    companion object LoaderFactory {

        /**
         * Volatile lets the unlocked first read see a fully built client.
         */
        @Volatile
        private var sharedClient: OkHttpClient? = null

        /**
         * Gets or creates the shared OkHttpClient.
         * Thread-safe using double-checked locking.
         */
        fun getOrCreateClient(context: Context): OkHttpClient {
            // Only the first caller's context builds the client, and later contexts are ignored.
            // Of the context, only cacheDir is used.
            return sharedClient ?: synchronized(this) {
                sharedClient ?: HttpClientProvider
                    .createDefaultClient(context)
                    .also { sharedClient = it }
            }
        }

        /**
         * Creates a UiLoader instance with file cache support.
         * Uses the shared client unless one is provided; it is created lazily.
         */
        fun createLoader(
            context: Context,
            url: String,
            fallbackUrl: String,
            analytics: Analytics,
            cachedOnly: suspend () -> Boolean,
            okHttpClient: OkHttpClient = getOrCreateClient(context)
        ): UiLoader {
            // The default okHttpClient argument is evaluated only when omitted, so the shared
            // client is created on that first call.
            return NetworkServerDrivenUiLoader(
                okHttpClient = okHttpClient,
                dispatcher = Dispatchers.IO,
                json = JsonProvider.create(),
                analytics = analytics,
                params = NetworkServerDrivenUiLoader.LoaderParams(url, fallbackUrl, cachedOnly)
            )
        }
    }
}
