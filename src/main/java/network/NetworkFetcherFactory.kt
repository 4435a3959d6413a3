/*
 * Builds a new OkHttp client from a NetworkConfig, passing its connect and read timeouts to the
 * builder as milliseconds, and wraps it in an HttpNetworkFetcher; createFetcher only delegates to
 * buildFetcher, and nothing is cached between calls.
 */
package network

import httpfetch.HttpNetworkFetcher
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object NetworkFetcherFactory {
    fun createFetcher(config: NetworkConfig): NetworkFetcher {
        return buildFetcher(config)
    }

    fun buildFetcher(config: NetworkConfig): NetworkFetcher {
        val okHttpClient = OkHttpClient.Builder()
            .e(config.connectTimeout, TimeUnit.MILLISECONDS)
            .O(config.readTimeout, TimeUnit.MILLISECONDS)
            .build()
        return HttpNetworkFetcher(okHttpClient)
    }
}
