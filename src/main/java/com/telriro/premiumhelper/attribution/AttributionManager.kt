/*
 * Sends a one-time campaign attribution request to an ad-services endpoint and reports the outcome
 * through analytics events. Construction builds the HTTP client and, if config enables it,
 * launches the request in the given scope. The request gathers the advertising ID, the configured
 * link ID, a user agent, an IP address, the app version, a consent-derived EU flag and a
 * timestamp, then posts them. A stored preference flag marks a successful send, so later instances
 * skip the request.
 */
package com.telriro.premiumhelper.attribution

import android.app.Application
import android.os.Build
import bundles.bundleOf
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.consent.ConsentManager
import com.telriro.premiumhelper.consent.ConsentStatus
import converters.JsonConverterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.net.NetworkInterface
import java.net.URL
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

class AttributionManager(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val configuration: Configuration,
    private val preferences: Preferences,
    private val analytics: Analytics,
    private val consentManager: ConsentManager
) {
    private val attributionApi: AttributionApi

    init {
        attributionApi = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .b(JsonConverterFactory.create())
            .g(
                OkHttpClient.Builder()
                    .a(HttpLoggingInterceptor().apply {
                        b(HttpLoggingInterceptor.Level.BODY)
                    })
                    .e(30000L, TimeUnit.MILLISECONDS)
                    .O(30000L, TimeUnit.MILLISECONDS)
                    .d(30000L, TimeUnit.MILLISECONDS)
                    .b()
            )
            .build().create(AttributionApi::class.java)

        Logger.debug("[AttributionManager] init")

        if (!configuration.get(ConfigKeys.PH_CAMPAIGN_ATTRIBUTION_ENABLED)) {
            Logger.debug("[AttributionManager] Campaign attributions disabled in config. Return.")
        } else {
            // Launched in phScope so that the blocking ID and network lookups in
            // makeAttributionRequest run outside the constructor. Nothing waits for the launched
            // job.
            phScope.launch(Dispatchers.b()) {
                val consentStatus = consentManager.getConsentStatus()
                makeAttributionRequest(consentStatus)
            }
        }
    }

    fun isAttributionSent() = preferences.getBoolean(ATTRIBUTION_SENT, false)

    fun getTimestamp(): String {
        val time = java.time.Instant.now()
        // Seconds and microseconds are joined with a dot. For example, epochSecond 12 with nano
        // 123456789 gives "12.123456", because integer division drops the last three digits.
        return "${time.epochSecond}.${time.nano / 1000}"
    }

    fun getUserAgent(): String {
        return "${application.packageName}/Android ${Build.VERSION.RELEASE} " +
                "(Android ${Build.VERSION.RELEASE}; ${Locale.getDefault()}; ${Build.MODEL}; Build/${Build.ID})"
    }

    /**
     * Any exception from the lookup is logged and turned into null. A null here stops the request
     * as having insufficient params.
     */
    fun getAdvertisingId(): String? = try {
        AdvertisingIdClient.getAdvertisingIdInfo(application).run {
            Logger.debug("[AttributionManager] getAdvertisingId. Result = $id")
            id
        }
    } catch (e: Exception) {
        Logger.error(e, "[AttributionManager] Failed to getAdvertisingId")
        null
    }

    fun getLocalIpAddress(): String? {
        try {
            // Returns the first non-loopback address of any family, in interface enumeration
            // order. It gives null if none exists or if enumeration throws.
            Collections.list(NetworkInterface.getNetworkInterfaces()).forEach { networkInterface ->
                Collections.list(networkInterface.inetAddresses).forEach {
                    if (!it.isLoopbackAddress) {
                        Logger.debug("[AttributionManager] getLocalIpAddress. Result = ${it.hostAddress}")
                        return it.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e, "[AttributionManager] Failed to getLocalIpAddress")
        }
        Logger.debug("[AttributionManager] getLocalIpAddress. Result = null")
        return null
    }

    fun getPublicIpAddress(): String? = try {
        // The whole body from this public IP echo service is read and trimmed. Any I/O failure
        // yields null, so the local address is used instead.
        URL("https://api.ipify.org").readBytes().toString(Charsets.UTF_8).trim().also {
            Logger.debug("[AttributionManager] getPublicIPAddress. Result = $it")
        }
    } catch (e: Exception) {
        Logger.error(e, "[AttributionManager] Failed to getPublicIPAddress")
        null
    }

    private suspend fun makeAttributionRequest(
        consentStatus: ConsentStatus,
    ) {
        Logger.debug("[AttributionManager] makeAttributionRequest")

        // This check runs before "ph_open", so that event is logged only on starts where no
        // successful send has been recorded yet.
        if (isAttributionSent()) {
            Logger.debug("[AttributionManager] attributes were sent before. Return")
            return
        }
        analytics.logEvent("ph_open")

        // An empty configured link becomes null, so the warning and event log null rather than a
        // blank string.
        val linkId = configuration.get(ConfigKeys.PH_CAMPAIGN_ATTRIBUTION_LINK).ifEmpty { null }
        val rdid: String? = getAdvertisingId()
        // Both the advertising ID and the link ID are required. If either is missing, only an
        // event is logged and no request is made. The sent flag stays unset, so the next
        // construction tries again.
        if (rdid.isNullOrEmpty() || linkId.isNullOrEmpty()) {
            Logger.warn("[AttributionManager] Insufficient params:linkId=$linkId,rdid=$rdid")
            analytics.logEvent(
                "campaign_insufficient_params", bundleOf("rdid" to rdid, "linkId" to linkId)
            )
            return
        }
        val userAgent = getUserAgent()
        // Falls back to the device's local address when the public one can't be fetched
        val ip = getPublicIpAddress() ?: getLocalIpAddress()
        val packageVersion = application.packageManager.getPackageInfo(
            application.packageName,
            128
        ).versionName

        // Every consent status other than NotRequired counts as EU. This sets euid to 1, otherwise
        // 0.
        val isEuropeanUnion = consentStatus !is ConsentStatus.NotRequired
        val timeStamp = getTimestamp()
        try {
            Logger.debug("[AttributionManager] Sending request")
            val response = attributionApi.requestAttribution(
                userAgent = userAgent,
                xForwardedFor = ip ?: "",
                linkId = linkId,
                rdid = rdid,
                appVersion = packageVersion ?: "",
                osVersion = Build.VERSION.RELEASE,
                appName = packageVersion ?: "",
                euid = if (isEuropeanUnion) 1 else 0,
                timestampMicros = timeStamp,
            )

            if (response.isSuccessful) {
                // The flag is stored before the body is examined. Any HTTP success therefore ends
                // future attempts, even when the body fails to parse or reports no attribution.
                markAttributionSent()
                val attributionResponse = response.body()
                val rawResponse = response.raw()
                handleResponse(attributionResponse, rawResponse)
            } else {
                // Non-success responses do not set the flag, so the request is repeated on a later
                // construction.
                val responseBody = response.errorBody()?.string()
                Logger.warn("[AttributionManager] Not a success response:$responseBody")
                analytics.logEvent(
                    "campaign_network_error", bundleOf("response" to responseBody)
                )
            }
        } catch (e: Exception) {
            Logger.error(e, "[AttributionManager] Failed to send request.")
            analytics.logEvent(
                "campaign_attribution_crash", bundleOf("msg" to e.message)
            )
        }
    }

    private fun markAttributionSent() = preferences.put(ATTRIBUTION_SENT, true)

    private fun handleResponse(response: AttributionResponse?, rawResponse: okhttp3.Response) {
        // A null body despite a successful status is logged with the raw response, and nothing
        // else is reported.
        if (response == null) {
            analytics.logEvent(
                "campaign_bad_response", bundleOf("response" to rawResponse.x())
            )
            return
        }
        analytics.logEvent(
            "campaign_valid_response", bundleOf("response" to response.toString())
        )

        if (!response.attributed) {
            analytics.logEvent("campaign_not_attributed")
        } else {
            // When the response is attributed but lists no ad events, this returns without logging
            // "campaign_attributed". Only the first event is reported when several exist.
            val adEvent: AdEvent = response.adEvents.firstOrNull() ?: return
            analytics.logEvent("campaign_attributed", bundleOf(
                "ad_event_id" to adEvent.adEventId,
                "conversion_metric" to adEvent.conversionMetric,
                "campaign_type" to adEvent.campaignType,
                "campaign_id" to adEvent.campaignId,
                "campaign_name" to adEvent.campaignName,
                "ad_type" to adEvent.adType,
                "external_customer_id" to adEvent.externalCustomerId,
                "location" to adEvent.location,
                "network_type" to adEvent.networkType,
                "network_subtype" to adEvent.networkSubtype,
                "ad_group_id" to adEvent.adGroupId,
            ))
        }
    }

    companion object {
        /**
         * Preference key for the boolean read by isAttributionSent and written by
         * markAttributionSent.
         */
        private const val ATTRIBUTION_SENT = "PH_ATTR_SENT"
        /**
         * Root URL for the Retrofit client. The endpoint path comes from AttributionApi.
         */
        private const val BASE_URL = "https://www.googleadservices.com/"
    }
}
