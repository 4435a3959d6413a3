package com.telriro.premiumhelper.serverdriven.loading

import android.content.Context
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Provider for creating OkHttpClient instances with common configurations.
 */
class HttpClientProvider {

    /**
     * Factory that creates OkHttpClient instances with standard configurations.
     */
    companion object Factory {

        /**
         * Creates an HttpLoggingInterceptor with the specified level.
         */
        fun createLoggingInterceptor(
            level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.HEADERS
        ): HttpLoggingInterceptor {
            // At the default HEADERS level, request and response headers are logged but bodies
            // never are.
            return HttpLoggingInterceptor().apply {
                this.level = level
            }
        }

        /**
         * Creates a default OkHttpClient with disk caching and standard timeouts.
         */
        fun createDefaultClient(context: Context): OkHttpClient {
            return buildClient(
                context = context,
                interceptors = listOf(createLoggingInterceptor())
            )
        }

        /**
         * Builds an OkHttpClient with configurable caching and interceptors.
         */
        fun buildClient(
            context: Context,
            interceptors: List<Interceptor>,
            cacheSize: Long = 50L * 1024L * 1024L,
            cacheDirName: String = "sdu_cache",
            connectTimeout: Long = 30,
            readTimeout: Long = 30,
            writeTimeout: Long = 30
        ): OkHttpClient {
            // The default size is 50L * 1024 * 1024 = 52,428,800 bytes, kept under the app cache
            // directory, which the system may clear.
            val cacheDirectory = File(context.cacheDir, cacheDirName)
            val cache = Cache(cacheDirectory, cacheSize)

            // All three timeouts are in seconds, 30 each by default.
            return OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .cache(cache)
                .apply {
                    // Added as application interceptors in list order, so the first runs
                    // outermost.
                    interceptors.forEach { addInterceptor(it) }
                }
                .build()
        }
    }
}
